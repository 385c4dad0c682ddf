package fr.welvatro.ofe.offres;

import android.media.MediaRecorder;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

/**
 * Reports a recorder error and ends the take through stopCurrentAction, which leaves the state
 * RECORDED.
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
	}
}
