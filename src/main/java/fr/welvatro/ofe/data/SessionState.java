package fr.welvatro.ofe.data;

/**
 * Stocke le status de la session utilisateur 
 * 
 */
public final class SessionState {
	/** reference au proprietaire */
	final SessionManager owner;
	
	/** l'etat de connexion */
	public ConnectionState connectionState;
	/** le token courant */
	public String token;
	
	/**
	 * Constructeur avec le proprietaire
	 * @param source
	 */
	SessionState(SessionManager source, ConnectionState state, String tk) {
		// Fields are public and changed in place, so every holder of this object sees the updates.
		owner = source;
		connectionState = state;
		token = tk;
	}
}
