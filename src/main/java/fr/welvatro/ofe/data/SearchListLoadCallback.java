package fr.welvatro.ofe.data;

import java.util.List;

import fr.welvatro.ofe.api.SavedSearchListCallback;

/**
 * Listener de chargement de la liste des recherches
 * 
 */
final class SearchListLoadCallback implements SavedSearchListCallback {
	/** Le manager des recherches */
	final SearchManager manager;
	/** Le listener à déclencher à la réponse */
	private final SavedSearchListCallback callback; 
	
	SearchListLoadCallback(SearchManager source, SavedSearchListCallback listener) {
		manager = source;
		callback = listener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.SavedSearchListCallback#onLoaded(java.util.List)
	 */
	public final void onLoaded(List result) {
		// The server list replaces the local one as is, dropping any entries that were added
		// locally.
		manager.searches = result;
		manager.notifyChanged();
		if (callback != null) {
			callback.onLoaded(result);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.SavedSearchListCallback#onFailure()
	 */
	public final void onFailure() {
		// On failure the previous list is kept, but observers are still notified.
		manager.notifyChanged();
		if (callback != null) {
			callback.onFailure();
		}
	}
}
