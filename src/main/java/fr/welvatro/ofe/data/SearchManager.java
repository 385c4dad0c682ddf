package fr.welvatro.ofe.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import fr.welvatro.ofe.api.SavedSearchListCallback;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.SavedSearch;

/**
 * Gère le stockage des recherches utilisateur
 * 
 */
public class SearchManager extends Observable {
	/** L'instance unique du gestionnaire */
	private static SearchManager instance = null;
	
	/** La liste des recherches */
	List searches;
	
	/** Trace */
	public static final String TAG = SearchManager.class.getSimpleName();

	/** L'API REST */
	private ApiClient api;
	
	/**
	 * Construit le gestionnaire de recherches
	 */
	private SearchManager() {
		api = ApiClient.getInstance();
		searches = new ArrayList();
	}
	
	/**
	 * Renvoie l'instance unique du singleton
	 * @return L'instance unique du singleton
	 */
	public static SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		
		return instance;
	}
	
	/**
	 * Renvoie la recherche à la position donnée
	 * @param position position de la recherche à retourner
	 * @return le critère de recherche
	 */
	public final SavedSearch getSearchAt(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return (SavedSearch)searches.get(position);
	}
	
	/**
	 * Renvoie un objet SavedSearch s'il existe à partir de son identifiant
	 * @param id L'identifiant de la recherche
	 * @return L'objet s'il existe
	 */
	public final SavedSearch findById(Integer id) {
		Iterator itSearches;
		SavedSearch currentSearch;
		
		// A null id gives null; otherwise the first search whose getId equals id is returned.
		if (id != null) {
			itSearches = searches.iterator();
			while (itSearches.hasNext()) {
				currentSearch = (SavedSearch)itSearches.next();
				if (id.equals(currentSearch.getId())) {
					return currentSearch;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Permet de récupérer toutes les recherches stockées en session
	 * @param listener le listener à déclencher
	 */
	public final void loadSearches(SavedSearchListCallback listener) {
		// Asynchronous. SearchListLoadCallback replaces searches with the result and notifies
		// observers, even on failure, before the listener runs.
		api.getSavedSearches(new SearchListLoadCallback(this, listener));
	}
	
	/**
	 * raffraichit l'ensemble des recherches données pour la session courante 
	 */
	public final void refreshSearches() {
		// With a null listener, only observers learn of the result.
		this.loadSearches(null);
	}
	
	/**
	 * Vérifie qu'une recherche est déjà présente en session
	 * @param newSearch la recherche à comparer aux recherches stockées en session
	 * @return true si la recherche existe en session, false sinon
	 */
	public final boolean contains(SavedSearch newSearch) {
		// A search with a null id never counts as present; otherwise SavedSearch.equals decides.
		return newSearch != null && newSearch.getId() != null && searches.contains(newSearch);
	}

	/**
	 * Sauve la recherche sur le serveur et l'ajoute à la liste <code>searches</code>
	 * 
	 * @param search
	 * @param listener
	 */
	public final void save(SavedSearch search, StatusCallback listener) {
		// The local list changes only after the server confirms, in SaveSearchCallback.
		api.saveSearch(search, new SaveSearchCallback(this, search, listener));
	}
	
	/**
	 * Modifie une recherche sur le serveur et la replace en fin de liste <code>searches</code>
	 * 
	 * @param search
	 * @param listener
	 */
	public final void edit(SavedSearch search, StatusCallback listener) {
		// Moved to the end of the list only if it is already listed.
		api.updateSearch(search, new EditSearchCallback(this, search, listener));
	}
	
	/**
	 * Supprime une recherche sur le serveur et la retire de la liste <code>searches</code>
	 * 
	 * @param search la recherche à supprimer
	 */
	public final void delete(SavedSearch search) {
		// Removed from the local list only when the server reports success.
		api.deleteSearch(search, new DeleteSearchCallback(this, search));
	}

	/**
	 * Renvoie le nombre de recherches stockées en mémoire.
	 * @return le nombre de recherches stockées en mémoire
	 */
	public final int getCount() {
		// Size of the last loaded list plus the local additions and removals made since.
		return searches.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Observable#notifyObservers()
	 */
	final void notifyChanged() {
		setChanged();
		notifyObservers();
	}
}
