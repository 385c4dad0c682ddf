/*
 * Reacts to the server accepting a viewed offer by reloading the whole id list, rather than adding
 * the id locally. A refused add leaves the list as it was.
 */
package fr.welvatro.ofe.data;

import fr.welvatro.ofe.api.StatusCallback;

/**
 * Rafraichit la liste des ids vus.
 * 
 */
final class ViewedOfferAddCallback implements StatusCallback {
	/** L'objet pool des ids vus */
	final ViewedOfferIds manager;
	
	/**
	 * Construit le listener depuis l'objet singleton des ids.
	 * @param pool
	 */
	ViewedOfferAddCallback(ViewedOfferIds pool) {
		// Through the pool, the callback reaches both the lock and loadAll.
		manager = pool;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	public final void onSuccess() {
		// The lock is held only while the reload request starts; the list itself is replaced
		// later, in ViewedOfferIdsCallback.
		synchronized(manager.lock) {
			manager.loadAll(); // rafraichit la liste des offres
		}
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	public final void onError(String message) {
		// nothing to do
	}

}
