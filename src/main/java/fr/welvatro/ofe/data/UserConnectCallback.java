package fr.welvatro.ofe.data;

import fr.welvatro.ofe.api.MessageCallback;

/**
 * Reçoit le résultat de la connexion de l'utilisateur.
 * 
 */
final class UserConnectCallback implements MessageCallback {
	/** La référence au parent */
	final SessionManager session;
	
	/** Le listener à déclencher à la réponse*/
	private final MessageCallback callback;
	
	/**
	 * Construit le listener de connexion utilisateur
	 * @param sessionManager
	 * @param listener
	 */
	UserConnectCallback(SessionManager sessionManager, MessageCallback listener) {
		this.session = sessionManager;
		this.callback = listener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.MessageCallback#onSuccess()
	 */
	public final void onSuccess() {
		// Success only forwards to the caller's listener; the session state is not changed here.
		if (callback != null) {
			callback.onSuccess(); // notifie le listener parent
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.MessageCallback#onError(java.lang.String)
	 */
	public final void onError(final String message) {
		session.setState(ConnectionState.CONNECTED_USER, message); // passe en mode utilisateur
		if (callback != null) {
			callback.onError(message); // notifie le listener parent
		}
	}
}
