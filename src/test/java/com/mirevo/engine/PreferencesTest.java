/*
 * Opens the native preferences screen from the debug menu item and checks both directions. Widget
 * changes reach the engine as log lines, and PhobicPreferences setters update the widgets. Rows
 * are found by their position in pref_list and by widget id, and a choice row opens an AlertDialog
 * of radio buttons.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;
import standin.Engine;

/** Jobs 6 and 9: the native preferences screen and its choice dialog. */
public class PreferencesTest extends GameTest {
    View prefView;
    ViewGroup list;

    @Before
    public void findTheList() {
        prefView = activity.findViewById(ViewResources.pref_view);
        list = (ViewGroup) activity.findViewById(ViewResources.pref_list);
    }

    void debugItem() {
        // Each selection of the debug item toggles the screen: the first shows it, and a second
        // hides it with GONE.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewResources.debug_button));
    }

    void showScreen() {
        debugItem();
        Device.until(() -> prefView.getVisibility() == View.VISIBLE);
    }

    View row(int index, int id) {
        // Finds the widget with this id inside the row at that position of the list.
        return list.getChildAt(index).findViewById(id);
    }

    @Test
    public void debugItemShowsTheEngineRowsAndValuesGoBothWays() {
        showScreen();
        // There are six rows: a header, a checkbox, a seek bar, a text field and two buttons; the
        // Reset button reports as Progress.
        assertEquals(6, list.getChildCount());
        assertEquals("Engine", ((TextView) row(0, WidgetResources.text)).getText().toString());
        CheckBox sound = (CheckBox) row(1, WidgetResources.checkbox);
        SeekBar volume = (SeekBar) row(2, WidgetResources.seekbar);
        PhobicPreferences.PreferenceEditText name = (PhobicPreferences.PreferenceEditText) row(3, WidgetResources.textfield);
        Button reset = (Button) row(4, WidgetResources.button);
        Button difficulty = (Button) row(5, WidgetResources.button);
        assertTrue(sound.isChecked());
        assertEquals(50, volume.getProgress());
        assertEquals("Player", name.getText().toString());
        assertEquals("Reset", reset.getText().toString());
        assertEquals("Normal", difficulty.getText().toString());

        sound.performClick();
        // Seek bar progress is the value times 100: progress 25 reports 0.25, and setting 0.75
        // shows 75.
        volume.setProgress(25);
        name.setText("Hero");
        // The Done editor action sends the text.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        reset.performClick();
        Device.settle(activity);
        index("boolPreferenceChanged(CheckBox Sound, false)");
        index("floatPreferenceChanged(SeekBar Volume, 0.25)");
        index("stringPreferenceChanged(PreferenceEditText Name, Hero)");
        index("triggerPreference(Button Progress)");

        // The choice button's click listener holds the PhobicPreferences, which gives the test a
        // way to push values from the engine side.
        PhobicPreferences preferences = ((DropdownClickListener) shadowOf(difficulty).getOnClickListener()).preferences;
        preferences.setBoolPreference(sound, true);
        preferences.setFloatPreference(volume, 0.75f);
        preferences.setStringPreference(name, "Engine's");
        // Choices are set by key and index, and index 0 of difficulty is Easy.
        preferences.setChoicePreference("difficulty", 0);
        Device.settle(activity);
        assertTrue(sound.isChecked());
        assertEquals(75, volume.getProgress());
        assertEquals("Engine's", name.getText().toString());
        assertEquals("Easy", difficulty.getText().toString());

        debugItem();
        assertEquals(View.GONE, prefView.getVisibility());
    }

    @Test
    public void choiceDialogListsTheChoicesAndAPickReachesTheEngine() {
        showScreen();
        Button difficulty = (Button) row(5, WidgetResources.button);
        difficulty.performClick();
        Device.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Difficulty", shadowOf(dialog).getTitle().toString());
        // Radio button ids are the choice indexes. Of three choices, id 1 (Normal) is checked at
        // first, and checking 2 picks Hard and reports index 2.
        RadioGroup group = (RadioGroup) dialog.findViewById(WidgetResources.dropdowngroup);
        assertEquals(3, group.getChildCount());
        assertEquals(1, group.getCheckedRadioButtonId());
        group.check(2);
        Device.settle(activity);
        assertEquals("Hard", difficulty.getText().toString());
        index("dropdownPreferenceChanged(Button Difficulty, 2)");
    }

    @Test
    public void aNegativeChoiceIsClampedToTheFirst() {
        showScreen();
        Button difficulty = (Button) row(5, WidgetResources.button);
        ((DropdownClickListener) shadowOf(difficulty).getOnClickListener()).selectChoice(-1);
        // A choice of -1 is clamped to 0, so the button shows Easy and the engine gets 0.
        Device.settle(activity);
        assertEquals("Easy", difficulty.getText().toString());
        index("dropdownPreferenceChanged(Button Difficulty, 0)");
    }

    @Test
    public void editTextReportsWhenItLosesFocus() {
        showScreen();
        PhobicPreferences.PreferenceEditText name = (PhobicPreferences.PreferenceEditText) row(3, WidgetResources.textfield);
        name.requestFocus();
        name.setText("Left");
        // Losing focus sends the text too, without a Done action.
        name.clearFocus();
        Device.settle(activity);
        index("stringPreferenceChanged(PreferenceEditText Name, Left)");
    }

    @Test
    public void nativeShowPreferencesEmptiesTheListFirst() throws Exception {
        // A stray view is added first. showPreferences must rebuild from an empty list, so six
        // rows remain and the stray view is not at the top.
        list.addView(new View(activity));
        Method show = PhobicNativeInterface.class.getDeclaredMethod("showPreferences");
        show.setAccessible(true);
        show.invoke(activity.nativeInterface);
        Device.until(() -> prefView.getVisibility() == View.VISIBLE);
        assertEquals(6, list.getChildCount());
        assertFalse(list.getChildAt(0).getClass() == View.class);
    }
}
