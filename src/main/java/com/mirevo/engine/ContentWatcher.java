/*
 * Text watcher bound to one PhobicEditText. Only afterTextChanged does anything: it queues an
 * EditorChangedTask on the game thread, so the engine hears about every completed change to the
 * editor's text.
 */
package com.mirevo.engine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports each change of an attached editor's text to the engine, on the game thread.
 */
class ContentWatcher implements TextWatcher
{
	final PhobicEditText editText;
	
	ContentWatcher(PhobicEditText et)
	{
		editText = et;
	}
	
	public void afterTextChanged(Editable s)
	{
		// Text set before attach (the constructor, onPrepareDialog) has no editor to report to.
		if (editText.activity != null && editText.state != 0)
			editText.activity.postToGameThread(new EditorChangedTask(this));
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
