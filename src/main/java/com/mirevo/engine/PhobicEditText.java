/*
 * Text field behind an editor dialog. attach binds the activity, dialog, title and a native state
 * token, and show, hide and setTextContent post tasks to the UI thread through that activity, so
 * attach must come before any of them. Input is limited by a two-slot filter array: slot 0 caps
 * the length and slot 1 limits the characters, and both start as the pass-through filter. Saving
 * and restoring instance state is turned off, so the framework never refills the text.
 */
package com.mirevo.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

public class PhobicEditText extends EditText {
	
	private String title;
	
	AndroidActivity activity;
	AlertDialog dialog;
	long state;
	
	/**
	 * Slot 0 holds the length limit and slot 1 the character filter; a slot with no limit holds
	 * allowAllFilter.
	 */
	private InputFilter[] filters			= new InputFilter[2];
	private AllowedCharsFilter validCharFilter = new AllowedCharsFilter(this);
	
	private NullInputFilter allowAllFilter = new NullInputFilter();
	
	Set allowedChars = new HashSet();
	
	private ContentWatcher contentWatcher = new ContentWatcher(this);
	
	public PhobicEditText(Context con) {
		super(con);
		
		setText("");
		
		addTextChangedListener(contentWatcher);
	}
	
	public PhobicEditText(Context con, AttributeSet attribs) {
		super(con, attribs);
		
		setText("");
		
		addTextChangedListener(contentWatcher);
	}
	
	public void attach(AndroidActivity act, final String titleText, AlertDialog editDialog, long st) {
		
		activity = act;
		
		// Filters are installed only on the first attach; later attaches keep the limits already
		// set by maxChars and validChars.
		if (filters[0]==null) {
			filters[0] = allowAllFilter;
			filters[1] = allowAllFilter;
			setFilters(filters);
		}
		title = titleText;
		dialog = editDialog;
		state = st;
	}
	
	public void detach() {
		// The token is zeroed here, and show passes whatever token is current in its bundle.
		state = 0;
	}
	
	public void hide(boolean isPositive) {
		if (dialog.isShowing()) {
			activity.runOnUiThread(new DialogButtonClickTask(this, isPositive));
		}
	}
	
	public void maxChars(int count) {
		// A negative count removes the cap, e.g. maxChars(-1); zero or more installs a length
		// filter, so maxChars(0) accepts no characters.
		if (count<0) {
			filters[0] = allowAllFilter;
		} else {
			filters[0] = new InputFilter.LengthFilter(count);
		}
		
		setFilters(filters);
	}
	
	@Override
	public void onRestoreInstanceState (Parcelable state) {
		// The saved state is ignored and null is passed up, so nothing is restored into the field.
		super.onRestoreInstanceState(null);
	}
	
	@Override
	public Parcelable onSaveInstanceState () {
		// The superclass still runs, but null is returned, so no state is kept for this view.
		super.onSaveInstanceState();
		
		return null;
	}
	
	public void setTextContent(CharSequence seq) {
		activity.runOnUiThread(new SetTextTask(this, seq.toString()));
	}
	
	public void show() {
		Bundle bundle = new Bundle();
		bundle.putLong("state", state);
		
		// An empty title leaves the "title" key out of the bundle entirely.
		if (title.length()>0) {
			bundle.putString("title", title);
		}
		
		activity.runOnUiThread(new ShowDialogTask(this, bundle));
	}
	
	public void validChars(String valids) {
		// The slot changes only when switching between an empty and a non-empty set; e.g. going
		// from "abc" to "xyz" keeps validCharFilter and only refills allowedChars below.
		if (valids.length()==0) {
			if (allowedChars.size() > 0) {
				filters[1] = allowAllFilter;
			}
		} else {
			if (allowedChars.size() == 0) {
				filters[1] = validCharFilter;
			}
		}
		
		
		setFilters(filters);
		
		allowedChars.clear();
		
		// Each character is added as a boxed Character, so repeated characters in valids collapse
		// to one entry.
		for (int c=0; c<valids.length(); c++) {
			allowedChars.add(valids.charAt(c));
		}
	}
	
}
