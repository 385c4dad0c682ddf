package fr.welvatro.ofe.data;

import java.util.List;

/**
 * Reçoit une page de résultats
 * 
 */
public interface PagedResultListener {
	/**
	 * Reçoit la page demandée
	 * @param pageResults La page de résultat contenant la liste
	 * @param firstResult Le premier résultat de la page
	 * @param pageSize La taille de la page
	 */
	void onPageLoaded(List pageResults, int firstResult, int pageSize);
}
