package fr.welvatro.ofe.data;

import fr.welvatro.ofe.api.MessageCallback;

/**
 * Listener de connexion mobile qui met à jour le statut de connexion et
 * prévient les Listeners mis en place pour afficher les messages.
 * 
 */
final class MobileConnectCallback implements MessageCallback {
	/** Le listener */
	private final MessageCallback callback;
	/** Référence au gestionnaire de session client */
	final SessionManager session;
	
	/**
	 * Construit l'objet de connexion au service mobile
	 * @param sessionReference le gestionnaire de session
	 */
	MobileConnectCallback(SessionManager sessionReference) {
		session = sessionReference;
		callback = null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.MessageCallback#onSuccess()
	 */
	public final void onSuccess() {
		// Sets the flag read by consumeChange before observers are notified.
		session.changePending = true;
		session.setChanged();
		session.notifyObservers();
		if (callback != null) {
			callback.onSuccess();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.MessageCallback#onError(java.lang.String)
	 */
	public final void onError(final String message) {
		session.setState(ConnectionState.CONNECTED_MOBILE, message);
		if (callback != null) {
			callback.onError(message);
		}
	}
}
