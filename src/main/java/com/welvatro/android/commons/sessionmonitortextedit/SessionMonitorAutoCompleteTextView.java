/*
 * An AutoCompleteTextView that tells an optional SessionTimeoutListener about user activity:
 * losing focus, the back key released before the input method handles it, and editor actions other
 * than Enter in a multi-line field. Each constructor installs the view as its own editor action
 * listener. Any listener set from outside is kept in a separate field, called first, and its
 * result returned.
 */
package com.welvatro.android.commons.sessionmonitortextedit;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public class SessionMonitorAutoCompleteTextView extends AutoCompleteTextView implements TextView.OnEditorActionListener {
    public SessionMonitorAutoCompleteTextView(Context context) {
        super(context);

        // The superclass setter is needed because this class overrides setOnEditorActionListener
        // to store outside listeners; calling the override would leave the view with no editor
        // action listener of its own.
        super.setOnEditorActionListener(this);
    }

    public SessionMonitorAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnEditorActionListener(this);
    }

    public SessionMonitorAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        super.setOnEditorActionListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        if (!focused) {
            /*
             * Losing focus counts as session activity.
             */
            notifySessionActivity();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The superclass result is returned unchanged; the notification only observes the key.
        boolean result = super.onKeyPreIme(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            /*
             * User has requested keyboard to be hidden and considered to be modify activity.
             */
            notifySessionActivity();
        }

        return result;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;

        // The outside listener runs first and its return value alone decides whether the action
        // counts as handled.
        if (editorActionListener != null) {
            result = editorActionListener.onEditorAction(view, actionId, event);
        }

        // IME_NULL is the action id for Enter. Example: Enter in a multi-line field skips the
        // notification, while Enter in a single-line field or any other action always notifies.
        boolean isEnterKey = actionId == EditorInfo.IME_NULL;
        boolean isMultiline = ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);

        if (!isEnterKey || !isMultiline) {
            /*
             * The enter key in a multi line edit does not count as session activity
             */
            notifySessionActivity();
        }

        return result;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        // Stores the listener instead of installing it, so this view stays registered and forwards
        // to it; null removes only the outside listener.
        editorActionListener = listener;
    }


    /**
     * Replaces any earlier listener; with null, activity is no longer reported.
     */
    public final void setSessionListener(SessionTimeoutListener listener) {
        sessionListener = listener;
    }

    /**
     * Called from onEditorAction; may be null.
     */
    private TextView.OnEditorActionListener editorActionListener;
    private SessionTimeoutListener sessionListener;

    private void notifySessionActivity() {
        if (sessionListener != null) {
            sessionListener.notifySessionActivity();
        }
    }
}
