/*
 * Sends the watched edit text's state and current text to the native editorChanged callback.
 */
package com.mirevo.engine;

class EditorChangedTask implements Runnable
{
	final ContentWatcher owner;
	
	EditorChangedTask(ContentWatcher cw)
	{
		owner = cw;
	}
	
	public void run()
	{
		PhobicNativeInterface.editorChanged(owner.editText.state, owner.editText.getText().toString());
	}
}
