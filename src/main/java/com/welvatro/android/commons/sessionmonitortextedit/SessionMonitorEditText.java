/*
 * An EditText that reports user activity to an optional SessionTimeoutListener when it loses
 * focus, when the back key is released before the input method sees it, and on editor actions
 * except Enter in a multi-line field. Both constructors install the view as its own editor action
 * listener. Any listener set from outside is kept in a field, called first, and its result
 * returned.
 */
package com.welvatro.android.commons.sessionmonitortextedit;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class SessionMonitorEditText extends EditText implements TextView.OnEditorActionListener {
    public SessionMonitorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The superclass setter is used because the override below only stores outside listeners
        // and would leave this view unregistered.
        super.setOnEditorActionListener(this);
    }

    public SessionMonitorEditText(Context context, AttributeSet attrs, int defStyle) {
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
        // The superclass result passes through unchanged; the back key check only adds a
        // notification.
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

        // The outside listener runs first; the notification below happens whatever it returns.
        if (editorActionListener != null) {
            result = editorActionListener.onEditorAction(view, actionId, event);
        }

        // IME_NULL marks Enter. Example: Enter in a single-line field notifies, while Enter in a
        // multi-line field does not.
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
        // Only stored: this view stays the registered listener and forwards each action to it.
        editorActionListener = listener;
    }

    /**
     * Replaces any earlier listener; null stops activity reports.
     */
    public final void setSessionListener(SessionTimeoutListener listener) {
        sessionListener = listener;
    }

    private TextView.OnEditorActionListener editorActionListener;
    private SessionTimeoutListener sessionListener;

    private void notifySessionActivity() {
        if (sessionListener != null) {
            sessionListener.notifySessionActivity();
        }
    }
}
