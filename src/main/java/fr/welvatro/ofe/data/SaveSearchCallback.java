package fr.welvatro.ofe.data;

import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.reporting.ReportingTracker;

/**
 * Listener de callback de fin de sauvegarde de recherche
 * comprenant le listener de résultat à déclencher
 * <br/>
 * L'objet sauvé est passé pour permettre d'actualiser le cache
 * les messages s'affichent au déclenchement de la méthode
 * 
 */
final class SaveSearchCallback implements StatusCallback {
	/** Le manager dont la liste est mise à jour */
	final SearchManager manager;
	/** La référence de la recherche sauvée */
	private final SavedSearch search;
	/** Le listener à déclencher */
	private final StatusCallback callback;
	
	/**
	 * Construit l'écouteur en gardant un trace du listener à déclencher
	 * @param searchManager Le manager sauvant la recherche : il a besoin d'une notification si la recherche a été valide
	 * @param newSearch L'objet sauvé
	 * @param statusCallback Le listener à déclencher après avoir sauvé l'objet
	 */
	SaveSearchCallback(SearchManager searchManager, SavedSearch newSearch, StatusCallback statusCallback) {
		this.manager = searchManager;
		this.search = newSearch;
		this.callback = statusCallback;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	public final void onSuccess() {
		// Added only if not already listed (by equals), so repeated saves do not duplicate it.
		// Observers are notified only when the list actually changed.
		if (!manager.searches.contains(search)) {
			manager.searches.add(search);
			manager.notifyChanged(); // met à jour les observers
		}
		
		// Tracked and toasted on every success, even when the search was already listed.
		ReportingTracker.track("recherche-sauvegarde");
		
		// Notifie l'utilisateur de la sauvegarde de la recherche
		Toast.makeText(OfeApplication.getContext(), R.string.toast_search_added, Toast.LENGTH_LONG).show();
		// The caller's listener runs last, after the list, the observers and the toast.
		if (callback != null) {
			callback.onSuccess(); // notifie le listener parent
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	public final void onError(final String message) {
		// Notifie l'utilisateur de l'echec de la sauvegarde
		Toast.makeText(OfeApplication.getContext(), R.string.toast_could_not_save_search, Toast.LENGTH_SHORT).show();
		// On error the list is left unchanged; only the toast and the caller's listener react.
		if (callback != null) {
			callback.onError(message); // notifie le listener parent
		}
	}
}
