/*
 * Ends a finished replay on the recording screen through stopCurrentAction, which moves PLAYING
 * back to RECORDED and frees the player.
 */
package fr.welvatro.ofe.offres;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final ActivityVocalApplication owner;

	PlayerCompletionListener(ActivityVocalApplication activity) {
		this.owner = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		owner.stopCurrentAction();
	}
}
