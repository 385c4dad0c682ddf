/*
 * Login screen that prefills the email from UserPreferences and hands each button to a separate
 * listener in this package. Those listeners read the package-private fields below, so the fields
 * must be assigned in onCreate before any click can arrive. The screen can be started plainly, or
 * for a result from an activity or a fragment. Its reported result is set up front and is replaced
 * only by LoginCallback, which sets RESULT_OK with "result" true before finishing.
 */
package fr.welvatro.ofe.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.preferences.UserPreferences;
import fr.welvatro.ofe.reporting.ReportingTracker;

public class ActivityConnect extends OfeActivity {

    private static final String LOG_TAG = ActivityConnect.class.getSimpleName();

    /**
     * Package-private so the click listeners and callbacks can read the typed values and toggle
     * the wait view directly.
     */
    EditText loginField;
    EditText passwordField;
    View waitView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityConnect.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityConnect.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ActivityConnect.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API client is handed this activity as its context before any request is sent from
        // this screen.
        ApiClient.getInstance().setContext(this);

        ReportingTracker.track("connexion");

        setContentView(R.layout.activity_connect);

        loginField = (EditText) findViewById(R.id.login);
        // Restores the last login that LoginCallback stored with UserPreferences.saveLogin.
        loginField.setText(UserPreferences.getLogin());
        passwordField = (EditText) findViewById(R.id.password);

        waitView = findViewById(R.id.wait_anim);

        findViewById(R.id.connect_button).setOnClickListener(new ConnectClickListener(this));
        findViewById(R.id.create_button).setOnClickListener(new CreateAccountClickListener(this));
        findViewById(R.id.password_lost_button).setOnClickListener(new LostPasswordClickListener(this));

        // Reported result stays "false" until a login succeeds
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", false);
        // Because this is set before any interaction, a back press or any exit without a login
        // returns RESULT_CANCELED to a startForResult caller.
        setResult(Activity.RESULT_CANCELED, resultIntent);
    }
}
