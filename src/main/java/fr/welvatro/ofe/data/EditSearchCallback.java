package fr.welvatro.ofe.data;

import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.SavedSearch;

/**
 * <p>Listener de callback de fin de modification de recherche
 * <br/>
 * L'objet sauvé est passé pour permettre d'actualiser le cache
 * </p>
 * 
 */
final class EditSearchCallback implements StatusCallback {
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
	EditSearchCallback(SearchManager searchManager, SavedSearch newSearch, StatusCallback statusCallback) {
		this.manager = searchManager;
		this.search = newSearch;
		this.callback = statusCallback;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	public final void onSuccess() {
		// An edited search moves to the end of the list. If it is not listed, neither the list nor
		// the observers are touched.
		if (manager.searches.contains(search)) {
			// Removal goes by equals, so the stored entry is replaced by the edited instance.
			manager.searches.remove(search);
			manager.searches.add(search);
			manager.notifyChanged(); // met à jour les observers
		}
		
		// Notifie l'utilisateur de la modification de la recherche
		Toast.makeText(OfeApplication.getContext(), R.string.search_edit_successful, Toast.LENGTH_SHORT).show();
		// The caller's listener runs last, after the list update and the toast.
		if (callback != null) {
			callback.onSuccess(); // notifie le listener parent
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	public final void onError(final String message) {
		// Notifie l'utilisateur de l'echec de la modification
		Toast.makeText(OfeApplication.getContext(), R.string.search_edit_failed, Toast.LENGTH_LONG).show();
		// On error the list is left unchanged.
		if (callback != null) {
			callback.onError(message); // notifie le listener parent
		}
	}
}
