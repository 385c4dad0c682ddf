/*
 * Handles the create-account submit button. It hides the keyboard and reads all five fields. It
 * then checks the first name, name, email and passwords in that order, each check toasting its own
 * message on failure. Only when all pass and the network is connected does it show the wait view
 * and call register. CreateAccountCallback then hides the wait view and closes the form or reports
 * the error.
 */
package fr.welvatro.ofe.connect;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;
import com.norteren.android.api.http.HttpHelper;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.navigation.EmailValidator;
import lib.common.text.util.StringChecks;

final class SubmitAccountClickListener implements View.OnClickListener {

    final ActivityCreateAccount activity;

    SubmitAccountClickListener(ActivityCreateAccount activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final InputMethodManager inputManager = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // All form fields share one window, so the email field's token is enough to hide the
        // keyboard.
        inputManager.hideSoftInputFromWindow(this.activity.emailField.getWindowToken(), 0);

        final String firstName = this.activity.firstNameField.getText().toString();
        final String name = this.activity.nameField.getText().toString();
        final String email = this.activity.emailField.getText().toString();
        final String password = this.activity.passwordField.getText().toString();
        final String passwordAgain = this.activity.passwordAgainField.getText().toString();

        // Validation stops at the first invalid field
        if (this.activity.validateField(firstName, R.string.create_account_first_name_missing, R.string.create_account_first_name_bad)
                && this.activity.validateField(name, R.string.create_account_name_missing, R.string.create_account_name_bad)
                && validateEmail(email) && validatePasswords(password, passwordAgain)) {

            // The network check runs only after every field passes, so a form with an empty field
            // never shows the network dialog.
            if (!HttpHelper.isNetworkConnected(activity)) {
                    new DialogBuilder(activity).setTitle(R.string.popup_fatal_error_title)
                        .setMessage(R.string.dialog_no_network_message)
                        .setYesButton(android.R.string.ok, null).show();
            } else {
                this.activity.waitView.setVisibility(View.VISIBLE);
                // The API takes the email first and the first name after the name, in this
                // argument order.
                ApiClient.getInstance().register(email, name, firstName, password, new CreateAccountCallback(this));
            }
        }
    }

    /**
     * Returns false with the mail-missing toast for empty input. Otherwise it returns the
     * EmailValidator result and toasts the bad-mail message when that result is false.
     */
    private boolean validateEmail(String strEmail) {
        boolean isValidEmail;
        if (StringChecks.isEmpty(strEmail)) {
            isValidEmail = false;
            Toast.makeText(activity.getApplicationContext(),
                    R.string.create_account_mail_missing, Toast.LENGTH_LONG).show();
        } else {
            isValidEmail = EmailValidator.isValidEmail(strEmail);
            if (!isValidEmail) { //filtre sur validité email
                Toast.makeText(this.activity.getApplicationContext(), R.string.create_account_mail_bad, Toast.LENGTH_LONG).show();
            }
        }
        return isValidEmail;
    }

    /**
     * Empty in either field gives the missing toast, and that is checked before any comparison.
     * For example, "abc" and "" toasts password_missing, while "abc" and "abd" fails equals and
     * toasts passwords_bad. Only identical non-empty strings return true, and the comparison is
     * case-sensitive.
     */
    private boolean validatePasswords(String password, String passwordAgain) {
        boolean isValidPassword;
        if (StringChecks.isEmpty(password)
                || StringChecks.isEmpty(passwordAgain)) {
            isValidPassword = false;
            Toast.makeText(activity.getApplicationContext(),
                    R.string.create_account_password_missing,
                    Toast.LENGTH_LONG).show();
        } else if (!password.equals(passwordAgain)) {
            isValidPassword = false;
            Toast.makeText(activity.getApplicationContext(),
                    R.string.create_account_passwords_bad, Toast.LENGTH_LONG).show();
        } else {
            isValidPassword = true;
        }
        return isValidPassword;
    }

}
