/*
 * Closes the lost-password dialog when its "no" button is clicked.
 */
package fr.welvatro.ofe.connect;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

    final LostPasswordDialogListener parent;
    /**
     * The dialog to dismiss, kept so the click can close it without any other reference.
     */
    private final AlertDialog dialog;

    DialogCancelListener(LostPasswordDialogListener lostPasswordDialogListener, AlertDialog dialog) {
        this.parent = lostPasswordDialogListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }

}
