package fr.welvatro.ofe.offres;

import android.media.MediaRecorder;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

/**
 * Reports a recorder error, ends the take through stopCurrentAction and drops it as the delete
 * button does, so the state is IDLE: a take cut by an error is no finished take.
 */
final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
	final ActivityVocalApplication owner;

	RecorderErrorListener(ActivityVocalApplication activity) {
		this.owner = activity;
	}

	@Override
	public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
		Toast.makeText(owner, R.string.apply_error_recorder, Toast.LENGTH_SHORT).show();
		owner.stopCurrentAction();
		owner.onDeleteClicked(null);
	}
}
