/*
 * Simulates a tap on the edit text's dialog button: the positive button when clickPositive is
 * true, otherwise the negative one.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DialogButtonClickTask implements Runnable
{
	final PhobicEditText editText;
	final boolean clickPositive;
	
	DialogButtonClickTask(PhobicEditText et, boolean click)
	{
		editText = et;
		clickPositive = click;
	}
	
	public void run()
	{
		editText.dialog.getButton(clickPositive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
	}
}
