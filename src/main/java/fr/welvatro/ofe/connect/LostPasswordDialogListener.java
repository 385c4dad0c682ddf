/*
 * Runs when the lost-password dialog appears and sets the labels and click handlers of its custom
 * yes and no buttons. "No" gets a DialogCancelListener that dismisses the dialog. "Yes" gets a
 * SendLostPasswordClickListener, carrying the email field, the error view and the dialog, which
 * validates the email and sends the request.
 */
package fr.welvatro.ofe.connect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

final class LostPasswordDialogListener implements DialogInterface.OnShowListener {

    final LostPasswordClickListener parent;
    private final View layout;
    private final AlertDialog dialog;
    private final EditText emailField;
    private final TextView errorView;

    LostPasswordDialogListener(LostPasswordClickListener lostPasswordClickListener, View layout, AlertDialog dialog,
                               EditText emailField, TextView errorView) {
        this.parent = lostPasswordClickListener;
        this.layout = layout;
        this.dialog = dialog;
        this.emailField = emailField;
        this.errorView = errorView;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((TextView) layout.findViewById(R.id.text_no)).setText(R.string.dialog_no);
        layout.findViewById(R.id.button_no).setOnClickListener(new DialogCancelListener(this, this.dialog));

        ((TextView)layout.findViewById(R.id.text_yes)).setText(R.string.dialog_yes);
        layout.findViewById(R.id.button_yes).setOnClickListener(
                new SendLostPasswordClickListener(this, emailField, errorView, this.dialog));
    }

}
