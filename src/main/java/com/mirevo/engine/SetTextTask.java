package com.mirevo.engine;

class SetTextTask implements Runnable
{
	final PhobicEditText editText;
	final String text;
	
	SetTextTask(PhobicEditText et, String t)
	{
		editText = et;
		text = t;
	}
	
	/**
	 * Posted as a Runnable so setText runs on the UI thread, where views must be changed.
	 */
	public void run()
	{
		editText.setText(text);
	}
}
