/*
 * Installs the ids fetched by ViewedOfferIds.loadAll into that pool and tells its observers, so
 * isViewed answers from the latest server list.
 */
package fr.welvatro.ofe.data;

import java.util.List;

import fr.welvatro.ofe.api.AnnonceIdListCallback;

/**
 * Listener d'affectation de la liste des ids stockés.
 * 
 */
final class ViewedOfferIdsCallback implements AnnonceIdListCallback {
	/** L'objet singleton des ids */
	final ViewedOfferIds manager;

	/**
	 * Construit le listener d'une liste d'ids
	 * @param pool
	 */
	ViewedOfferIdsCallback(ViewedOfferIds pool) {
		// The pool's lock is read at each callback; it is the same object that isViewed and
		// addViewed lock on.
		manager = pool;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.AnnonceIdListCallback#onLoaded(java.util.List)
	 */
	public final void onLoaded(List viewedIds) {
		synchronized(manager.lock) {
			// The server's list replaces the reference as it is, without a copy. Observers are
			// notified while the lock is still held.
			manager.viewedIds = viewedIds;
			manager.notifyChanged(); // notifie les observers de la liste d'ids
		}
	}
}
