/*
 * Keeps the ids of offers the user has viewed, mirrored from the server, in one shared instance.
 * It observes the SessionManager: a user session loads the list, and any other state empties it.
 * Adding an id goes to the server, and each completed load replaces the list through
 * ViewedOfferIdsCallback and notifies this object's observers. The list is read and swapped under
 * lock.
 */
package fr.welvatro.ofe.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import fr.welvatro.ofe.api.ApiClient;

/**
 * Permet de donner la liste des ids d'offres vues
 * 
 */
public final class ViewedOfferIds extends Observable implements Observer {
	/** L'instance unique de l'objet */
	private static ViewedOfferIds instance = null;
	
	/** La liste des ids des offres vues */
	List viewedIds;
	/** L'objet de synchronisation de la liste */
	Object lock;
	/** Le session manager */
	private SessionManager session;
	
	/**
	 * Construit le manager en chargeant la liste synchronisée
	 */
	private ViewedOfferIds() {
		// The lock object is created first and never replaced, unlike the list, which each load
		// swaps. That is why all code synchronizes on the lock and not on the list.
		lock = new Object();
		viewedIds = new ArrayList();
		
		session = SessionManager.getInstance();
		// Registered before the first load, so later session changes reload or empty the list.
		session.addObserver(this);
		
		// Only a user session has viewed offers; at other levels the list starts empty.
		if (ConnectionState.CONNECTED_USER == session.getState()) {
			loadAll();
		}
	}
	
	/**
	 * Renvoie l'instance unique de l'objet.
	 * @return L'instance du singleton
	 */
	public static ViewedOfferIds getInstance() {
		// The first call builds the instance and, for a user session, starts its first load.
		if (instance == null) {
			instance = new ViewedOfferIds();
		}
		
		return instance;
	}
	
	/**
	 * Vérifie que l'offre a été vue à partir de son identifiant
	 * 
	 * @param id L'identifiant de l'offre
	 * @return true si l'offre a été vue
	 */
	public final boolean isViewed(int id) {
		boolean result = false;
		
		synchronized(lock) {
			// contains boxes id to an Integer, so the list must hold Integers for a match.
			result = viewedIds.contains(id);
		}
		
		return result;
	}
	
	/**
	 * Enregistrement de l'offre en statistiques
	 * 
	 * @param offerId Id de l'offres
	 */
	public final void addViewed(int offerId) {
		// Runs only for a user session and an id not yet listed. The server call starts while the
		// lock is held, and a success reloads the whole list.
		if (session.getState() == ConnectionState.CONNECTED_USER) {
			synchronized (lock) {
				// The id is not added locally, so isViewed still returns false for it until the
				// reload answers.
				if (!viewedIds.contains(offerId)) {
					ApiClient.getInstance().addViewedOffer(offerId, new ViewedOfferAddCallback(this));
				}
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public final void update(Observable observable, Object object) {
		// Any level below user empties the list and notifies at once. A user session triggers a
		// reload, and observers are notified when it arrives.
		if (ConnectionState.CONNECTED_USER != session.getState()) {
			// vide la liste
			synchronized (lock) {
				viewedIds.clear();
			}
			// Observers are notified only after the lock has been released.
			notifyChanged();
		}
		else {
			getInstance().loadAll();
		}
	}
	
	/**
	 * Charge la liste des ids depuis le serveur
	 */
	final void loadAll() {
		// Asynchronous: ViewedOfferIdsCallback replaces the whole list when the answer arrives.
		ApiClient.getInstance().getViewedOffers(new ViewedOfferIdsCallback(this));
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Observable#notifyObservers()
	 */
	final void notifyChanged() {
		// Observable.notifyObservers does nothing unless setChanged was called first, so both
		// calls are needed.
		setChanged();
		notifyObservers();
	}
}
