/*
 * Receives the outcome of the forgot-password request. Success toasts and dismisses the dialog,
 * while an error toasts the message and leaves the dialog open so the email can be corrected and
 * sent again.
 */
package fr.welvatro.ofe.connect;

import android.app.AlertDialog;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.StatusCallback;

final class LostPasswordCallback implements StatusCallback {

    final SendLostPasswordClickListener parent;
    private final AlertDialog dialog;

    LostPasswordCallback(SendLostPasswordClickListener sendLostPasswordClickListener, AlertDialog dialog) {
        this.parent = sendLostPasswordClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess() {
        // The parent chain runs from SendLostPasswordClickListener to LostPasswordDialogListener
        // to LostPasswordClickListener, ending at the ActivityConnect that owns the dialog.
        Toast.makeText(this.parent.parent.parent.activity, R.string.lost_password_success, Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
    }

    @Override
    public final void onError(String message) {
        Toast.makeText(this.parent.parent.parent.activity, message, Toast.LENGTH_LONG).show();
    }

}
