/*
 * Carries a chosen index to the game thread and reports it against the owner's display view, which
 * identifies the preference.
 */
package com.mirevo.engine;

class DropdownChangeRunnable implements Runnable {
	final DropdownClickListener owner;
	final int index;
	
	DropdownChangeRunnable(DropdownClickListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	public void run() {
		PhobicPreferences.dropdownPreferenceChanged(owner.display, this.index);
	}
}
