/*
 * Finishes the send started by ActivityVocalApplicationSumUp.onContinueClicked. Both outcomes
 * close the progress dialog and show a message. Success also logs a confirmation event with the
 * offer id, sets RESULT_OK and closes the sum-up screen, which in turn makes the recording screen
 * finish.
 */
package fr.welvatro.ofe.offres;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

final class ApplyCallback implements StatusCallback {
	final ActivityVocalApplicationSumUp owner;
	private final ProgressDialog dialog;

	ApplyCallback(ActivityVocalApplicationSumUp activity, ProgressDialog dialog) {
		owner = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess() {
		ReportingTracker.trackWithParams("postuler_confirmation", new TrackingParams().put("idAnnonce", String.valueOf(owner.offer.offerId)));

		dialog.dismiss();
		Toast.makeText(owner, R.string.apply_send_application_succeeded, Toast.LENGTH_SHORT).show();

		owner.setResult(Activity.RESULT_OK);
		owner.finish();
	}

	@Override
	public final void onError(String errMsg) {
		// The server's message is not shown; the screen stays open so the user can send again.
		dialog.dismiss();
		Toast.makeText(owner, R.string.apply_send_application_failed, Toast.LENGTH_SHORT).show();
	}
}
