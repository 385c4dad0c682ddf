/*
 * Builds and shows the lost-password dialog from a custom layout when the matching button on the
 * login screen is clicked. The email field starts with whatever is in the login field. The
 * dialog's buttons are wired only after it is shown, by LostPasswordDialogListener, which receives
 * the layout, the dialog and the email and error views it needs.
 */
package fr.welvatro.ofe.connect;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.reporting.ReportingTracker;

final class LostPasswordClickListener implements View.OnClickListener {

    final ActivityConnect activity;

    LostPasswordClickListener(ActivityConnect activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The layout is inflated with no parent because the dialog supplies its container once
        // setView is called.
        final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_lost_password, null);
        final EditText emailField = (EditText) layout.findViewById(R.id.edit_email);
        // Copies the current login text so the user does not retype an email already entered.
        emailField.setText(activity.loginField.getText());
        final TextView errorView = (TextView) layout.findViewById(R.id.error_message);

        builder.setView(layout);

        final TextView titleTxt = (TextView) layout.findViewById(R.id.text_title);
        titleTxt.setText(R.string.popup_password_lost_title);

        final AlertDialog dialog = builder.create();

        // The show listener must be set before show so that it runs when the dialog appears.
        dialog.setOnShowListener(new LostPasswordDialogListener(this, layout, dialog, emailField, errorView));

        ReportingTracker.track("mdp");

        dialog.show();
    }

}
