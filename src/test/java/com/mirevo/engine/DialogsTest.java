/*
 * Drives the activity the way the engine would, through callAsEngine, then checks both the Android
 * dialogs that appear and the calls the engine record received. The helpers open a message or an
 * editor and wait until it shows. answered performs a click or a cancel, then settles the activity
 * so the game-thread tasks it queued finish before any check. The later tests cover the abort
 * dialog for exceptions on the game thread and the crash files written to the files directory.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mirevo.HockeyAppClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.Engine;

/** Jobs 5, 7 and 8: message, editor and exception dialogs, and crash reports. */
public class DialogsTest extends GameTest {

    /**
     * The arguments after the cancel label are the dialog flag (always true here), modal, and
     * disable-back (always false). The body text comes from the id, so id 7 gives Text 7.
     */
    AlertDialog message(int id, String title, String ok, String cancel, boolean modal) {
        callAsEngine(activity, "showPlatformMessage", id, title, "Text " + id, ok, cancel, true, modal, false);
        Device.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void answered(Runnable answer) {
        answer.run();
        // Settling lets the task queued by the answer reach the engine record before the caller
        // checks it.
        Device.settle(activity);
    }

    @Test
    public void messageWithoutTheDialogFlagIsAToast() {
        // The sixth argument is false, so no dialog is built and the body text appears as a toast.
        callAsEngine(activity, "showPlatformMessage", 5, "Title", "Saved", "OK", "", false, false, false);
        Device.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageDialogShowsTheEnginesTextsAndReportsTheAnswer() {
        AlertDialog dialog = message(7, "Quit?", "Yes", "No", true);
        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Text 7", ((TextView) dialog.findViewById(TextResources.text)).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // A modal message raises the activity's counter to 1, and answering it brings the counter
        // back to 0 once the dialog is dismissed.
        assertEquals(1, activity.modalDialogs);
        answered(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        index("okClicked(7)");
        assertEquals(0, activity.modalDialogs);

        // An empty title falls back to Message, and an empty OK label falls back to the platform's
        // OK string.
        AlertDialog second = message(8, "", "", "Later", false);
        assertEquals("Message", shadowOf(second).getTitle().toString());
        assertEquals(activity.getString(android.R.string.ok), second.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        answered(() -> second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        index("cancelClicked(8)");
    }

    @Test
    public void backReportsCancelOrOkAsTheLabelsSayAndIdZeroNothing() {
        // Here cancel stands for the back key. With a cancel label, back reports cancelClicked;
        // with no cancel label, the negative button is GONE and back reports okClicked.
        AlertDialog withCancel = message(9, "T", "Yes", "No", false);
        answered(withCancel::cancel);
        index("cancelClicked(9)");
        AlertDialog okOnly = message(10, "T", "Yes", "", false);
        assertEquals(View.GONE, okOnly.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        answered(okOnly::cancel);
        index("okClicked(10)");
        // Id 0 is silent: neither back nor the positive button reaches the engine, which is
        // checked by counting both call names for id 0.
        AlertDialog silent = message(0, "T", "Yes", "No", false);
        answered(silent::cancel);
        AlertDialog silentOk = message(0, "T", "Yes", "No", false);
        answered(() -> silentOk.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(0, count("okClicked(0)") + count("cancelClicked(0)"));
    }

    @Test
    public void disableBackKeepsTheMessageOpen() {
        // The last argument is true, so the dialog is built not cancelable and back cannot close
        // it.
        callAsEngine(activity, "showPlatformMessage", 11, "T", "Text", "OK", "No", true, false, true);
        Device.until(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void moreModalDismissesThanShowsIsAnError() {
        try {
            // With no modal dialog shown, the dismiss still decrements the counter to -1 before
            // onDismiss throws.
            new ModalDismissListener(activity).onDismiss(null);
            fail();
        } catch (InternalException e) {
            assertEquals(-1, activity.modalDialogs);
        }
    }

    PhobicEditText editor(long state, String title, String text) {
        // Clearing the record first makes the wait below match this editor's opening rather than
        // an earlier one in the same test.
        Engine.reset();
        // state is the native editor handle, and every editor call echoes it back, as in
        // editorChanged(42, abcd).
        callAsEngine(activity, "showEditor", state, title, text);
        Device.until(() -> Engine.text().contains("editorOpened(" + state + ", PhobicEditText)"));
        return (PhobicEditText) ShadowDialog.getLatestDialog().findViewById(TextResources.text);
    }

    @Test
    public void editorReportsOpeningTypingAndClosing() {
        PhobicEditText text = editor(42, "Name", "abc");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Name", shadowOf(dialog).getTitle().toString());
        assertEquals("abc", text.getText().toString());
        // Appending d to abc fires the ContentWatcher, and the engine receives the whole new text
        // abcd rather than only the added character.
        answered(() -> text.append("d"));
        index("editorChanged(42, abcd)");
        // editorClosed's flag is false for the positive button and true for the negative button or
        // back, as the three editors here show.
        answered(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        index("editorClosed(42, false)");

        PhobicEditText cancelled = editor(43, "", "");
        // An empty title falls back to Editor.
        assertEquals("Editor", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        answered(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        index("editorClosed(43, true)");

        editor(44, "T", "x");
        answered(ShadowDialog.getLatestDialog()::cancel);
        index("editorClosed(44, true)");
    }

    @Test
    public void engineHidesShowsAndSetsTheEditor() {
        PhobicEditText text = editor(45, "T", "x");
        // setTextContent, hide and show are engine-side calls, so they run on the game thread, and
        // the new text is already on the field when onGameThread returns.
        onGameThread(activity, () -> text.setTextContent("from engine"));
        assertEquals("from engine", text.getText().toString());
        // The flag is inverted: hide(true) reports editorClosed false and hide(false) reports
        // true. The dialog is only hidden, which lets show bring the same one back.
        onGameThread(activity, () -> text.hide(true));
        index("editorClosed(45, false)");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());

        onGameThread(activity, text::show);
        Device.until(dialog::isShowing);
        onGameThread(activity, () -> text.hide(false));
        index("editorClosed(45, true)");
    }

    @Test
    public void editorWithoutAStateIsAnError() {
        try {
            // A zero state means there is no native editor, and showEditorDialog refuses it
            // directly.
            activity.showEditorDialog(0, "T", "x");
            fail();
        } catch (InternalException e) {
            assertEquals("editor native state is null", e.getMessage());
        }
    }

    @Test
    public void editorFiltersLengthAndAllowedCharacters() {
        PhobicEditText text = editor(46, "T", "");
        // The filters also apply to text set from code. With digits only, a1b2c3 keeps 123, and
        // with a limit of 2, 4567 is cut to 45.
        text.validChars("0123456789");
        text.setText("a1b2c3");
        assertEquals("123", text.getText().toString());
        text.maxChars(2);
        text.setText("4567");
        assertEquals("45", text.getText().toString());
        // maxChars(-1) and validChars with no characters turn both filters off again.
        text.maxChars(-1);
        text.validChars("");
        text.setText("any text");
        assertEquals("any text", text.getText().toString());
    }

    static File crashFile(AndroidActivity activity, String suffix) {
        // The suffix picks the kind of crash file, .stacktrace or .description, and the first
        // match is returned. listFiles yields null for an unreadable directory, so both null and
        // no match give null.
        File[] files = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(suffix));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void exceptionOnTheGameThreadShowsTheAbortDialogAndFinishes() {
        Object[] shown = new Object[1];
        // Captures what the activity hands its exception listeners: tag shownexception and message
        // boom, joined by a space.
        ExceptionListener listener = (a, tag, message, t) -> shown[0] = tag + " " + message;
        activity.addExceptionListener(listener);
        // An exception thrown inside a game-thread task must show the abort dialog, notify the
        // listeners, write a stacktrace file, and finish the activity once OK is pressed.
        activity.postToGameThread(() -> {
            throw new InternalException("boom");
        });
        Device.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The abort text is the application_abort string formatted with the app's display name.
        assertEquals(activity.getString(AppStringResources.application_abort, "Mirevo Game"),
                ((TextView) dialog.findViewById(TextResources.text)).getText().toString());
        assertEquals("shownexception boom", shown[0]);
        assertTrue(crashFile(activity, ".stacktrace") != null);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(activity::isFinishing);
    }

    @Test
    public void shownExceptionReachesTheEngineAndACrashReportWithTheLogs() throws Exception {
        // The description file must carry the app log history, including this line and earlier
        // entries such as surfaceCreated(). The stacktrace file must carry the exception's
        // message.
        AppLog.appendHistory("before the crash");
        activity.showException(new InternalException("bad state"));
        Device.until(() -> Engine.text().contains("reportException"));
        index("reportException(com.mirevo.engine.InternalException: bad state)");
        String description = new String(Files.readAllBytes(crashFile(activity, ".description").toPath()));
        assertTrue(description.contains("before the crash"));
        assertTrue(description.contains("surfaceCreated()"));
        assertTrue(new String(Files.readAllBytes(crashFile(activity, ".stacktrace").toPath())).contains("bad state"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void crashReportIdNoneSendsNoReport() {
        // The qualifier swaps in resources whose hockeyapp_dev_id reads NONE. Even after
        // registering the crash manager directly, the shown exception must still open a dialog but
        // leave no stacktrace file.
        assertEquals("NONE", activity.getString(AppStringResources.hockeyapp_dev_id));
        HockeyAppClient.register(activity, "00000000000000000000000000000003", activity.errorReporter);
        activity.showException(new InternalException("unreported"));
        Device.until(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(crashFile(activity, ".stacktrace"));
    }
}
