package fr.welvatro.ofe.data;

/**
 * Indique les différents niveaux de connexion.<br>
 *
 */
public enum ConnectionState {
	/** Niveau 0 : aucune connexion */
	DISCONNECTED,
	/** Niveau 1 : token mobile valide */
	CONNECTED_MOBILE,
	/** Niveau 2 : token utilisateur valide */
	CONNECTED_USER 
};
