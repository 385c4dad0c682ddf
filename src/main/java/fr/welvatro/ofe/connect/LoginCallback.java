/*
 * Receives the result of the SessionManager login started by ConnectClickListener. onError hides
 * the wait view, toasts, saves the typed email, sets RESULT_OK with "result" true and finishes.
 * onSuccess hides the wait view, shows a long toast and leaves the screen open.
 */
package fr.welvatro.ofe.connect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.MessageCallback;
import fr.welvatro.ofe.preferences.UserPreferences;

final class LoginCallback implements MessageCallback {

    final ConnectClickListener parent;
    private final String email;

    LoginCallback(ConnectClickListener connectClickListener, String email) {
        this.parent = connectClickListener;
        this.email = email;
    }

    @Override
    public final void onError(String result) {
        parent.activity.waitView.setVisibility(View.INVISIBLE);

        Toast.makeText(parent.activity, R.string.connect_successful, Toast.LENGTH_SHORT).show();

        // The stored login is what ActivityConnect puts back into the login field on its next
        // start.
        UserPreferences.saveLogin(email);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", true);
        // Replaces the RESULT_CANCELED set in ActivityConnect.onCreate, so a startForResult caller
        // receives RESULT_OK.
        parent.activity.setResult(Activity.RESULT_OK, resultIntent);
        parent.activity.finish();
    }

    @Override
    public final void onSuccess() {
        parent.activity.waitView.setVisibility(View.INVISIBLE);

        Toast.makeText(parent.activity, R.string.connect_failed, Toast.LENGTH_LONG).show();
    }

}
