/*
 * Account creation form whose submit button goes to SubmitAccountClickListener. That listener
 * reads the package-private fields, checks the first name and name through validateField, and then
 * sends the register request. CreateAccountCallback hides the wait view afterwards and finishes
 * this activity on success. Each failed check shows a long toast, and no request is sent until
 * every field passes.
 */
package fr.welvatro.ofe.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.reporting.ReportingTracker;
import lib.common.text.util.StringChecks;

public class ActivityCreateAccount extends OfeActivity {

    private static final String LOG_TAG = ActivityCreateAccount.class.getSimpleName();

    EditText firstNameField;
    EditText nameField;
    EditText emailField;
    EditText passwordField;
    EditText passwordAgainField;
    /**
     * Shown by SubmitAccountClickListener before the register call and hidden again by
     * CreateAccountCallback in both outcomes.
     */
    View waitView;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, ActivityCreateAccount.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiClient.getInstance().setContext(this);

        ReportingTracker.track("creation");

        setContentView(R.layout.activity_create_account);

        firstNameField = (EditText) findViewById(R.id.first_name);
        nameField = (EditText) findViewById(R.id.name);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        passwordAgainField = (EditText) findViewById(R.id.password_again);

        waitView = findViewById(R.id.wait_anim);

        findViewById(R.id.create_button).setOnClickListener(new SubmitAccountClickListener(this));
    }

    /**
     * Returns true only when the text is non-empty and passes StringChecks.isValidName. Emptiness
     * is checked first, so an empty field shows only the missing message and never reaches the
     * name check. Each failure shows a long toast built from the given string id on the
     * application context. For example, "" toasts missingStringId and returns false, while a
     * non-empty value that isValidName rejects toasts invalidStringId.
     */
    final boolean validateField(String field, int missingStringId,
                                int invalidStringId) {
        boolean result;
        if (StringChecks.isEmpty(field)) {
            Toast.makeText(this.getApplicationContext(),
                    missingStringId, Toast.LENGTH_LONG).show();
            result = false;
        } else if (!StringChecks.isValidName(field)) {
            Toast.makeText(this.getApplicationContext(),
                    invalidStringId, Toast.LENGTH_LONG).show();
            result = false;
        } else {
            result = true;
        }

        return result;
    }

}
