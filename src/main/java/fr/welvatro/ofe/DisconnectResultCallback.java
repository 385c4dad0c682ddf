package fr.welvatro.ofe;

import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.StatusCallback;

/**
 * Reçoit le résultat de la déconnexion de la session.
 * 
 */
final class DisconnectResultCallback implements StatusCallback {
	/** La référence au parent */
	final DisconnectCallback parent;
	
	/**
	 * Construit le listener de résultat de déconnexion
	 * @param listener référence au listener parent
	 */
	DisconnectResultCallback(final DisconnectCallback listener) {
		parent = listener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		// Reaches the activity through two parent links, so DisconnectCallback and
		// DisconnectClickListener must keep those fields.
		Toast.makeText(parent.parent.activity, R.string.disconnect_successful, Toast.LENGTH_SHORT).show();
		// This is the only step of the logout chain that resets the session, which then starts a
		// new mobile login.
		parent.parent.activity.session.disconnect(); // deconnecte la session
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	@Override
	public final void onError(final String message) {
		// On error the session is left as it was, so the user stays connected.
		Toast.makeText(parent.parent.activity, R.string.disconnect_failed, Toast.LENGTH_LONG).show();
	}
}
