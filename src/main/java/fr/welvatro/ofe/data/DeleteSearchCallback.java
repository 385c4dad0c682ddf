package fr.welvatro.ofe.data;

import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.SavedSearch;

/**
 * <p>Listener de callback de fin de suppression de recherche
 * <br/>
 * On ne stocke pas de listener à déclencher en callback
 * </p>
 * 
 */
final class DeleteSearchCallback implements StatusCallback {
	/** Le manager dont la liste est mise à jour */
	final SearchManager manager;
	/** La référence de la recherche à effacer */
	private final SavedSearch search;
	
	/**
	 * Construit l'écouteur en gardant une trace de la référence de la recherche à effacer de la liste
	 * @param searchManager Le manager supprimant la recherche
	 * @param newSearch La recherche à effacer
	 */
	DeleteSearchCallback(SearchManager searchManager, SavedSearch newSearch) {
		// No caller listener is kept, so callers learn of a deletion only through SearchManager's
		// observers.
		this.manager = searchManager;
		this.search = newSearch;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	public final void onSuccess() {
		// Supprime la recherche de la liste
		if (manager.searches.contains(search)) {
			// Removal goes by equals and drops only the first match. Observers are notified only
			// if the search was listed, but the toast shows either way.
			manager.searches.remove(search);
			manager.notifyChanged(); // met à jour les observers
		}
		
		// Notifie l'utilisateur de la suppression de la recherche
		Toast.makeText(OfeApplication.getContext(), R.string.toast_search_deleted, Toast.LENGTH_SHORT).show();
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	public final void onError(final String message) {
		// Notifie l'utilisateur de l'echec de la suppression
		Toast.makeText(OfeApplication.getContext(), R.string.toast_could_not_delete_search, Toast.LENGTH_SHORT).show();
	}
}
