/*
 * Handles the connect button. It reads the email and password, hides the keyboard, shows the wait
 * animation and starts a login through SessionManager. The outcome is handled later by
 * LoginCallback, not here.
 */
package fr.welvatro.ofe.connect;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fr.welvatro.ofe.data.SessionManager;

final class ConnectClickListener implements View.OnClickListener {

    final ActivityConnect activity;

    ConnectClickListener(ActivityConnect activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final String email = activity.loginField.getText().toString();
        final String password = activity.passwordField.getText().toString();

        final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The login and password fields share one window, so the login field's token is enough to
        // hide the keyboard.
        inputManager.hideSoftInputFromWindow(activity.loginField.getWindowToken(), 0);

        activity.waitView.setVisibility(View.VISIBLE);

        // The email is passed to the callback so it can be saved once the login completes.
        SessionManager.getInstance().login(email, password, new LoginCallback(this, email));
    }

}
