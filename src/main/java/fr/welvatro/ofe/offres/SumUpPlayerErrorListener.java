/*
 * On a playback error on the sum-up screen, shows a message and calls stopPlayback, which resets
 * the player when it was PLAYING. Returning true marks the error handled, so the completion
 * listener is not called as well.
 */
package fr.welvatro.ofe.offres;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

final class SumUpPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final ActivityVocalApplicationSumUp owner;

	SumUpPlayerErrorListener(ActivityVocalApplicationSumUp activity) {
		this.owner = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Toast.makeText(owner, R.string.apply_error_player, Toast.LENGTH_SHORT).show();
		owner.stopPlayback();
		return true;
	}
}
