/*
 * Receives the outcome of the register request sent by SubmitAccountClickListener and reaches the
 * activity through that listener. Both outcomes hide the wait view. Success also toasts, tracks
 * the confirmation and closes the form, while an error keeps the form open for another try.
 */
package fr.welvatro.ofe.connect;

import android.view.View;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.reporting.ReportingTracker;

final class CreateAccountCallback implements StatusCallback {

    final SubmitAccountClickListener parent;

    CreateAccountCallback(SubmitAccountClickListener submitAccountClickListener) {
        this.parent = submitAccountClickListener;
    }

    @Override
    public final void onSuccess() {
        parent.activity.waitView.setVisibility(View.INVISIBLE);

        Toast.makeText(parent.activity, R.string.create_account_successful, Toast.LENGTH_SHORT).show();
        ReportingTracker.track("creationconfirmation");
        // Finishing the form returns to whatever screen started it, such as ActivityConnect.
        parent.activity.finish();
    }

    @Override
    public final void onError(String message) {
        parent.activity.waitView.setVisibility(View.INVISIBLE);

        // The server message is inserted into the create_account_failed format string through
        // getString(id, args).
        Toast.makeText(parent.activity,
                parent.activity.getApplicationContext().getResources().getString(R.string.create_account_failed, message),
                Toast.LENGTH_LONG).show();
    }

}
