/*
 * On a playback error on the recording screen, shows a message and ends the replay through
 * stopCurrentAction. Returning true marks the error handled, so the player does not also call its
 * completion listener.
 */
package fr.welvatro.ofe.offres;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final ActivityVocalApplication owner;

	PlayerErrorListener(ActivityVocalApplication activity) {
		this.owner = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Toast.makeText(owner, R.string.apply_error_player, Toast.LENGTH_SHORT).show();
		owner.stopCurrentAction();
		return true;
	}
}
