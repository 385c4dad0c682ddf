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
	 * @param resultCount Le nombre de résultats de la recherche
	 * @param page Le numéro de la page
	 */
	void onPageLoaded(List pageResults, int resultCount, int page);
}
