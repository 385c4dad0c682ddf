/*
 * Keeps the connected user's favorite and applied offers in one shared list of DetailedOffer,
 * loaded from the server. Requests go out through ApiClient, and the callbacks handed to it update
 * jobOffers under lock and then notify this object's observers. The manager also observes
 * SessionManager: it clears the list when the user is no longer connected and reloads it
 * otherwise. Observers can tell a whole-list change, notified with the argument 1, from a
 * single-offer change, notified with no argument.
 */
package fr.welvatro.ofe.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Offer;

public class JobApplicationManager
    extends
        Observable
    implements Observer {

    private static JobApplicationManager instance;

    public static final String TAG = JobApplicationManager.class.getSimpleName();
    /**
     * Guards jobOffers; the callbacks of this package synchronize on it as well.
     */
    Object lock = new Object();

    // -----------------------------------------------------------------------

    /**
     * The currently loaded favorite job offers.
     */
    List jobOffers = new ArrayList();

    // -----------------------------------------------------------------------

    private SessionManager session = SessionManager.getInstance();

    // -----------------------------------------------------------------------

    // definitions for counting the number of requests sent to the webService
    private static final int sMaxFavoritesRequests = 5;
    /**
     * Retries left for a failed favorites load. clearJobOffers sets it to sMaxFavoritesRequests
     * and LoadFavoritesCallback counts it down. Before the first clear it is 0, so an early
     * failure is not retried.
     */
    int mPendingFavoritesRequests;

    // -----------------------------------------------------------------------

    private JobApplicationManager() {
        // Registered first, so any later session change reaches update, which clears or reloads
        // the list.
        session.addObserver(this);
        if (ConnectionState.CONNECTED_USER == session.getState()) {
            loadFavorites();
        }
    }

    // -----------------------------------------------------------------------

    public static JobApplicationManager getInstance() {
        if (instance == null) {

            instance = new JobApplicationManager();
        }

        return instance;
    }

    // -----------------------------------------------------------------------

    public final boolean isFavorite(Integer id) {
        synchronized (lock) {
            
            // check if the applied job offers list contains the offer
            for(DetailedOffer jobOffer : (List<DetailedOffer>) jobOffers) {
                // Only the first offer with a matching id is checked; an id absent from the list
                // gives false.
                if (jobOffer.offerId.equals(id)) {
                    return jobOffer.isSelected();
                }
            }
        }
        
        return false;
    }

    // -----------------------------------------------------------------------

    /**
     * Returns the candidatureStatus of the Offer with the given id.
     */
    public final int getAppliedStatus(Integer id) {

        synchronized (lock) {
            // -1 is the value getJobOffers treats as not applied, so a null or unknown id reads as
            // not applied.
            if (null == id || null == jobOffers) {
                return -1;
            }

            // check if the applied job offers list contains the offer
            for(DetailedOffer jobOffer: (List<DetailedOffer>) jobOffers) {
                if (jobOffer.offerId.equals(id)) {
                    return jobOffer.getCandidatureStatus();
                }
            }

        }
        return -1;
    }

    // -----------------------------------------------------------------------

    /**
     * Apply to the given job.
     * 
     * @param offer
     *            The job the user wants to apply to.
     */
    public final void applyToOffer(DetailedOffer offer, int applicationType) {
        applyToOfferWithDetails(offer, applicationType, null, null, null);
    }

    // -----------------------------------------------------------------------

    /**
     * Apply to the given job.
     * 
     * @param offer
     *            The job the user wants to apply to.
     */
    public final void applyToOfferWithDetails(DetailedOffer offer, int applicationType, Integer cvId, String vocalFilePath, final StatusCallback callback) {

        // The local list changes only when ApplyCallback hears back from the server, not when this
        // call is made.
        ApiClient.getInstance().applyToOffer(offer.offerId, applicationType, cvId, vocalFilePath,
                new ApplyCallback(this, offer, applicationType, callback));

    }

    // -----------------------------------------------------------------------

    /**
     * Add the given offer to the current session user's favorites
     * 
     * @param offer
     *            A JobOfferInterface interface implementation.
     */
    public final void addFavorite(Offer offer) {

        // Nothing changes locally until AddFavoriteCallback reports success.
        ApiClient.getInstance().addFavoriteOffer(offer.offerId, new AddFavoriteCallback(this, offer));

    }

    // -----------------------------------------------------------------------

    /**
     * remove the given offer from the current session user's favorites.
     * 
     * @param offer
     *            The offer to remove.
     */
    public final void removeFavorite(Offer offer) {

        ApiClient.getInstance().removeFavoriteOffer(offer.offerId,
                new RemoveFavoriteCallback(this, offer));
    }

    // -----------------------------------------------------------------------

    /**
     * Toggle the status of the given offer in the user's favorite offers list. If the offer was a favorite it'll
     * be removed, if it wasn't, then it'll be added.
     */
    public final void toggleFavorite(Offer offer) {

        if (null != offer) {
            // The choice is made from the local list, so it is only as current as the last load or
            // callback.
            if (isFavorite(offer.offerId)) {
                removeFavorite(offer);
            } else {
                addFavorite(offer);
            }
        }
    }

    // -----------------------------------------------------------------------

    /**
     * Load the favorite offers from the server. This overrides any previously loaded offers.
     */
    public final void loadFavorites() {

        ApiClient.getInstance().getMyOffers(new LoadFavoritesCallback(this));
    }

    // -----------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any state other than CONNECTED_USER empties the list, which also resets the retry
        // counter; a connected state fetches the list again.
        if (ConnectionState.CONNECTED_USER != session.getState()) {
            clearJobOffers();
            notifyListChanged();
            
        } else {
            loadFavorites();
        }
    }

    // -----------------------------------------------------------------------

    /**
     * Return the list of currently loaded favorite offers.
     * 
     * @return The list of favorite offers.
     */
    public final List getJobOffers(int filter) {

        synchronized (lock) {

            // simple case: return the complete job offers list
            if (3 == filter) {
                // Returns the shared list itself, not a copy, so it keeps changing as later
                // callbacks run. Every other filter returns a fresh list.
                return jobOffers;
            }

            // check if we have no jobOffers at all
            if (null == jobOffers) {
                return null;
            }

            // create a new result list which will only contain the filtered offers
            final List result = new ArrayList(jobOffers.size());

            // get the boolean for applied and favorite
            boolean bFavorite = (1 == (filter & 1));
            // filter is a bit mask: 1 selects favorites, 2 selects applied offers, 3 selects both.
            boolean bApplied = (2 == (filter & 2));

            // loop over the offers
            for (DetailedOffer detailedOffer : (List<DetailedOffer>) jobOffers ) {

                // check if we want the applied ones
                if (bApplied && (-1 != detailedOffer.getCandidatureStatus())) {
                    result.add(detailedOffer);
                } else if (bFavorite && detailedOffer.isSelected()) {
                    // check for the favorites
                    result.add(detailedOffer);
                }
            }

            return result;
        }

    }

    // -----------------------------------------------------------------------

    /**
     * Clear the offers
     */
    final void clearJobOffers() {
        synchronized (lock) {
            jobOffers.clear();
            // Resetting here gives each new load the full retry allowance.
            mPendingFavoritesRequests = sMaxFavoritesRequests;
        }
    }

    // -----------------------------------------------------------------------
    
    /**
     * Just inform the observers that the list changed
     */
    final void notifyListChanged() {
        setChanged();
        // Observable notifies no one unless setChanged was called first.
        notifyObservers(Integer.valueOf(1));
    }

    // -----------------------------------------------------------------------

    /**
     * Just inform the observers that the favorites list changed
     */
    final void notifyFavoritesChanged() {
        setChanged();
        notifyObservers();
    }

}
