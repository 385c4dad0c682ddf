package fr.welvatro.ofe;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.data.SessionManager;

/**
 * Listener declenche lorsque l'appel de desenregistrement du token est termine.
 * 
 */
final class DisconnectCallback implements StatusCallback {
	/** Le listener parent */
	final DisconnectClickListener parent;
		
	/**
	 * Construit le listener avec la reference au listener parent
	 * @param listener le listener parent
	 */
	DisconnectCallback(final DisconnectClickListener listener) {
		parent = listener;
	}
	
	/**
	 * Demande la deconnexion de la session
	 */
	private void waitForDisconnect() {
		// Each call sends a new logout with its own result callback, so there is one per
		// unregister answer.
		SessionManager.logout(new DisconnectResultCallback(this));
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		// Success and error take the same path, so the logout goes on even if the token could not
		// be removed.
		waitForDisconnect(); // attend la demande de token de l'API
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	@Override
	public final void onError(final String message) {
		waitForDisconnect(); // attend la demande de token de l'API
	}
}
