/*
 * Feeds radio group selections into a dropdown preference.
 */
package com.mirevo.engine;

import android.widget.RadioGroup;

class RadioGroupChangeListener implements RadioGroup.OnCheckedChangeListener {
	final PhobicPreferences preferences;
	private DropdownClickListener dropdown;
	
	public RadioGroupChangeListener(PhobicPreferences preferences, DropdownClickListener dropdown) {
		this.preferences = preferences;
		this.dropdown = dropdown;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
       // checkedId is passed directly as the choice index, so each radio button's id must equal
       // its position in choices; -1 from a cleared group becomes 0.
       this.dropdown.selectChoice(checkedId);
	}
}
