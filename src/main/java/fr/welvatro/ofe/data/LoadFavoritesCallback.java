/*
 * Replaces JobApplicationManager's list with the offers the server returned. Each failure uses up
 * one retry from mPendingFavoritesRequests and calls loadFavorites again; once the counter is
 * zero, a failure is simply dropped.
 */
package fr.welvatro.ofe.data;

import java.util.List;

import fr.welvatro.ofe.api.AnnonceListLoadCallback;

final class LoadFavoritesCallback
    implements AnnonceListLoadCallback {

    final JobApplicationManager manager;

    LoadFavoritesCallback(JobApplicationManager newManager) {
        manager = newManager;
    }

    // -----------------------------------------------------------------------

    @Override
    public final void onLoaded(List listOfAnnonce) {

        // Called for its side effect: it also sets the retry counter back to its maximum, so each
        // successful load restores the full retry allowance.
        manager.clearJobOffers();
        
        // notifyListChanged runs inside this block, so the observers are called while the lock is
        // held.
        synchronized (manager.lock) {
            // first reset all previously loaded job offers
            manager.jobOffers.clear();

            // and now add the new annonce to the list
            manager.jobOffers.addAll(listOfAnnonce);

            // inform the observers
            manager.notifyListChanged();
           
        }

    }

    // -----------------------------------------------------------------------

    @Override
    public final void onFailure() {
        // nothing to be done, we'll retry a couple of times and if it keeps failing just don't bother
        if (manager.mPendingFavoritesRequests > 0) {
            // decrement the counter
            --(manager.mPendingFavoritesRequests);
            
            // send another request
            manager.loadFavorites();
        }
    }

}
