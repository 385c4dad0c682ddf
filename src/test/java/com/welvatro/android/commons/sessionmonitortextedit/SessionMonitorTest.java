/*
 * Runs the same four input events through a SessionMonitorEditText and a
 * SessionMonitorAutoCompleteTextView. Two shared counters record how many events reach the session
 * listener and how many are passed on to the editor-action listener set on the field. drive resets
 * both counters, so one listener pair serves each widget in turn.
 */
package com.welvatro.android.commons.sessionmonitortextedit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionMonitorTest {

    /**
     * Incremented by the session listener and checked only by the assertions at the end of drive.
     */
    private int activity;
    private int delegated;

    private final SessionTimeoutListener session = new SessionTimeoutListener() {
        public void notifySessionActivity() {
            activity++;
        }
    };

    /**
     * Counts the editor actions the field passes on and returns true to mark each one handled.
     */
    private final TextView.OnEditorActionListener delegate = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            delegated++;
            return true;
        }
    };

    /** Done, Enter in a multi-line field, Back, focus loss: three count as session activity. */
    private void drive(Activity host, EditText edit) {
        LinearLayout layout = new LinearLayout(host);
        EditText other = new EditText(host);
        layout.addView(edit);
        layout.addView(other);
        // A second focusable view in the same host gives focus somewhere to go, so the monitored
        // field can lose it at the end.
        host.setContentView(layout);
        // Set on the field itself; the expected count of 2 means two of the four events must still
        // reach this listener.
        edit.setOnEditorActionListener(delegate);
        activity = 0;
        delegated = 0;

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The multi-line type is set first, so that the direct IME_NULL call on the next line,
        // with a null key event, models Enter in such a field.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ((TextView.OnEditorActionListener) edit).onEditorAction(edit, EditorInfo.IME_NULL, null);
        // Back goes through onKeyPreIme, the path a key takes before an input method sees it.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        edit.requestFocus();
        // Moving focus to the other field makes the monitored one lose focus, which is the fourth
        // event.
        other.requestFocus();

        assertEquals(3, activity);
        assertEquals(2, delegated);
    }

    @Test
    public void bothEditsReportSessionActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionMonitorEditText edit = new SessionMonitorEditText(host, null);
        edit.setSessionListener(session);
        drive(host, edit);

        SessionMonitorAutoCompleteTextView complete = new SessionMonitorAutoCompleteTextView(host);
        complete.setSessionListener(session);
        drive(host, complete);
    }
}
