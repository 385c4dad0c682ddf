/*
 * Handles the dialog's send button. It checks the email, first for emptiness and then with
 * EmailValidator, and writes any problem into the dialog's error view instead of a toast. A valid
 * email hides the keyboard and calls forgotPassword. The dialog is handed to LostPasswordCallback
 * so that only a successful reply closes it.
 */
package fr.welvatro.ofe.connect;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.navigation.EmailValidator;
import lib.common.text.util.StringChecks;

final class SendLostPasswordClickListener implements View.OnClickListener {

    final LostPasswordDialogListener parent;
    private final EditText emailField;
    private final TextView errorView;
    private final AlertDialog dialog;

    SendLostPasswordClickListener(LostPasswordDialogListener lostPasswordDialogListener, EditText emailField,
                                  TextView errorView, AlertDialog dialog) {
        this.parent = lostPasswordDialogListener;
        this.emailField = emailField;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final String email = emailField.getText().toString();
        // Emptiness is tested first, so "" shows the missing-email text and never reaches
        // isValidEmail.
        if (StringChecks.isEmpty(email)) {
            errorView.setText(R.string.lost_password_missing_email);
        } else if (!EmailValidator.isValidEmail(email)) {
            errorView.setText(R.string.lost_password_invalid_email);
        } else {
            // The parent chain runs through LostPasswordDialogListener to
            // LostPasswordClickListener to reach ActivityConnect for the system service.
            final InputMethodManager lInputManager = (InputMethodManager) this.parent.parent.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            lInputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

            ApiClient.getInstance().forgotPassword(email, new LostPasswordCallback(this, dialog));
        }
    }

}
