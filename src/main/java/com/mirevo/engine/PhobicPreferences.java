/*
 * Each row is built synchronously. addRow posts the inflation to the UI thread and blocks the
 * calling game thread until the view exists, so every add method can hand that view straight back
 * to the engine. The value binding that follows is posted separately and runs later on the UI
 * thread. Choice rows are also stored by key in dropdowns, where bindRadioGroup finds their
 * listener. User edits travel back to the engine through the static native callbacks.
 */
package com.mirevo.engine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's native preferences screen. The engine lists its settings through the add methods
 * and changes values through the set methods, both on the game thread; the views are built and
 * changed on the UI thread. A row's view is handed to the engine and identifies the row in every
 * *PreferenceChanged call.
 */
public class PhobicPreferences {
	/**
	 * Used to post every UI task and as the context for the radio buttons. The string field
	 * reaches it through getContext instead.
	 */
	final AndroidActivity activity;
	/**
	 * The choice rows' listeners by key, for dialog 3 and the engine's changes.
	 */
	final Map<String, DropdownClickListener> dropdowns = new HashMap<String, DropdownClickListener>();

	public PhobicPreferences(AndroidActivity activity) {
		this.activity = activity;
	}

	/**
	 * Game thread: the engine lists its settings into the group.
	 */
	public void applyTo(ViewGroup group) {
		// The native listing fills group by calling the add methods below, and each add method
		// waits for the UI thread while its row is built.
		listPreferences(group);
	}

	/**
	 * UI thread: fills dialog 3's group with one button per choice, its id its index.
	 */
	public void bindRadioGroup(RadioGroup group, String[] names, int selected, String key) {
		// Detaching the listener first means that removing the old buttons and checking the
		// initial one are never reported as a user choice.
		group.setOnCheckedChangeListener(null);
		group.removeAllViews();
		for (int i = 0; i < names.length; i++) {
			RadioButton button = new RadioButton(activity);
			// Ids equal the choice index, so check(selected) and the checked id map straight to
			// positions. For example, choices {Low, High} get ids 0 and 1, and selected 1 checks
			// High.
			button.setId(i);
			button.setText(names[i]);
			group.addView(button);
		}
		group.check(selected);
		// dropdowns.get returns null for a key that never went through addChoicePreference.
		group.setOnCheckedChangeListener(new RadioGroupChangeListener(this, dropdowns.get(key)));
	}

	native void listPreferences(ViewGroup group);

	public static native void boolPreferenceChanged(View view, boolean value);
	public static native void floatPreferenceChanged(View view, float value);
	public static native void stringPreferenceChanged(View view, String value);
	public static native void dropdownPreferenceChanged(View view, int value);
	public static native void triggerPreference(View view);

	// Called by the engine on the game thread ------------------------------------------------

	public void addCategory(ViewGroup group, String title) {
		// There is no view to return here, so the category is posted and not waited for.
		activity.runOnUiThread(new AddCategoryTask(this, title, group));
	}

	public View addBoolPreference(ViewGroup group, String title, boolean value) {
		// addRow has already blocked until the row exists. The checked state is applied afterwards
		// by its own posted task.
		CheckBox checkBox = (CheckBox)addRow(group, LayoutResources.bool_pref, title, WidgetResources.checkbox);
		activity.runOnUiThread(new CheckBoxBindTask(this, checkBox, value));
		return checkBox;
	}

	/**
	 * The seek bar runs from 0 to max; the engine is told progress / max.
	 */
	public View addFloatPreference(ViewGroup group, String title, float max, float progress) {
		SeekBar seekBar = (SeekBar)addRow(group, LayoutResources.float_pref, title, WidgetResources.seekbar);
		activity.runOnUiThread(new SeekBarSetupTask(this, seekBar, max, progress));
		return seekBar;
	}

	public View addStringPreference(ViewGroup group, String title, String value) {
		PreferenceEditText editText = (PreferenceEditText)addRow(group, LayoutResources.string_pref, title, WidgetResources.textfield);
		activity.runOnUiThread(new EditTextSetTask(this, editText, value));
		return editText;
	}

	public View addTriggerPreference(ViewGroup group, String title, String buttonText) {
		Button button = (Button)addRow(group, LayoutResources.trigger_pref, title, WidgetResources.button);
		activity.runOnUiThread(new ButtonSetupTask(this, button, buttonText));
		return button;
	}

	/**
	 * The button shows the current choice and opens dialog 3; the engine's changes find the row
	 * by its key.
	 */
	public View addChoicePreference(ViewGroup group, String title, String key, String[] choices, int selected) {
		Button button = (Button)addRow(group, LayoutResources.choice_button, title, WidgetResources.button);
		DropdownClickListener listener = new DropdownClickListener(this, key, choices, selected, button, title);
		// The listener is stored on the calling thread before any UI task runs, so a later
		// bindRadioGroup for this key can find it. Adding the same key again replaces the earlier
		// listener.
		dropdowns.put(key, listener);
		activity.runOnUiThread(new ChoiceButtonSetup(this, button, choices, selected, listener));
		return button;
	}

	public void setBoolPreference(View view, boolean value) {
		activity.runOnUiThread(new CheckBoxStateTask(this, view, value));
	}

	/**
	 * fraction is of the seek bar's max.
	 */
	public void setFloatPreference(View view, float fraction) {
		activity.runOnUiThread(new SeekBarProgressTask(this, view, fraction));
	}

	public void setStringPreference(View view, String text) {
		activity.runOnUiThread(new PreferenceTextTask(this, view, text));
	}

	public void setChoicePreference(String key, int choice) {
		activity.runOnUiThread(new PreferenceValueTask(this, key, choice));
	}

	/**
	 * Inflates the row on the UI thread and waits for its view there.
	 */
	private View addRow(ViewGroup group, int layoutId, String title, int viewId) {
		InflatePreferenceTask task = new InflatePreferenceTask(this, layoutId, group, title, viewId);
		activity.runOnUiThread(new ExecuteTaskRunnable(this, task));
		try {
			return task.get();
		} catch (Exception e) {
			throw new InternalException("Couldn't add preference " + title, e);
		}
	}

	/**
	 * The string row's field: the text reaches the engine when editing is done and when the field
	 * loses focus.
	 */
	public static class PreferenceEditText extends EditText {
		/**
		 * The two-argument constructor lets the string row's layout inflate this class.
		 */
		public PreferenceEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onEditorAction(int actionCode) {
			// A commit is posted for every action code, not only Done, and only after the default
			// handling has run.
			super.onEditorAction(actionCode);
			((AndroidActivity)getContext()).postToGameThread(new EditTextCommitRunnable(this));
		}

		@Override
		protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			// Only losing focus commits; gaining it posts nothing. Both commits cast the view's
			// context to AndroidActivity, so the field must live in that activity.
			if (!focused)
				((AndroidActivity)getContext()).postToGameThread(new EditTextCommitRunnable(this));
		}
	}
}
