/*
 * When a replay on the sum-up screen ends, stopPlayback stops and resets the shared player and
 * sets the state back to IDLE.
 */
package fr.welvatro.ofe.offres;

import android.media.MediaPlayer;

final class SumUpCompletionListener implements MediaPlayer.OnCompletionListener {
	final ActivityVocalApplicationSumUp owner;

	SumUpCompletionListener(ActivityVocalApplicationSumUp activity) {
		this.owner = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		owner.stopPlayback();
	}
}
