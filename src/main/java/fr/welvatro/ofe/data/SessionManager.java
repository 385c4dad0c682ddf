package fr.welvatro.ofe.data;

import java.util.Observable;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.MessageCallback;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.preferences.UserPreferences;

/**
 * Gère la session de l'utilisateur en cache.
 * 
 */
public final class SessionManager extends Observable {
	/** L'état de la session courante */
	private SessionState state;
	/** L'instance unique */
	private static SessionManager instance = null;
	/** Indicateur de changement d'état*/
	boolean changePending = false;
	
	private SessionManager() {
		// Starts disconnected with an empty token until notifyStateChanged loads the stored
		// session.
		state = new SessionState(this, ConnectionState.DISCONNECTED, "");
	}
	
	/**
	 * Renvoie l'instance unique
	 * 
	 * @return L'instance
	 */
	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		
		return instance;
	}
	
	/**
	 * Consomme le changement pour l'application courante
	 * @return Etat du flag de changement puis desactive le flag
	 */
	public final boolean consumeChange() {
		// Returns the pending flag and clears it, so a change is reported as pending to only one
		// caller.
		boolean result = false;
		
		synchronized (this) {
			result = changePending;
			changePending = false;
		}
		
		return result;
	}
	
	/**
	 * Charge et notifie les observers de l'état de la session
	 */
	public final void notifyStateChanged() {
		// Loads the stored session into state and passes its token to the API client. Observers
		// are always notified, even if nothing changed.
		UserPreferences.loadSession(state);
		ApiClient.getInstance().setSessionId(state.token);
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Rend setChanged accessible aux listeners du paquetage
	 */
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}
	
	/**
	 * Raz le token et relance la connexion mobile.
	 */
	public final void disconnect() {
		// Cleared locally before the mobile login, so getState reads DISCONNECTED until the login
		// answers. This change is neither saved nor notified here.
		state.connectionState = ConnectionState.DISCONNECTED;
		state.token = "";
		ApiClient.getInstance().loginMobile(new MobileConnectCallback(this));
	}
	
	/**
	 * Connecte l'utilisateur à partir de l'identifiant et du mot de passe de l'utilisateur
	 * @param email l'adresse email de l'utilisateur
	 * @param password le mot de passe de l'utilisateur
	 * @param statusCallback le listener à déclencher à la réponse
	 */
	public final void login(String email, String password, MessageCallback statusCallback) {
		ApiClient.getInstance().login(email, password, new UserConnectCallback(this, statusCallback));
	}
	
	/**
	 * Ferme la session sur le serveur.
	 * 
	 * @param callback Le listener à déclencher
	 */
	public static void logout(StatusCallback callback) {
		// Static and stateless: each call sends a logout whose answer goes only to the
		// given callback.
		ApiClient.getInstance().logout(callback);
	}
	
	/**
	 * Met à jour l'état de connexion et le token courant, puis les sauvegarde
	 * 
	 * @param newState nouvel état de connexion
	 * @param token token courant
	 */
	public final void setState(ConnectionState newState, String token) {
		// The state is always saved, but observers are notified only when the level changes, so a
		// change to the token alone raises no notification.
		ConnectionState oldState = this.state.connectionState;
		
		state.token = token;
		state.connectionState = newState;
		UserPreferences.saveSession(state);
		
		if (newState != oldState) {
			setChanged();
			notifyObservers();
		}
	}
	
	/**
	 * Renvoie le status courant de session
	 * @return le status courant
	 */
	public final ConnectionState getState() {
		return this.state.connectionState;
	}
}
