/*
 * Once the server confirms the removal, clears the favorite flag on the matching offer in
 * JobApplicationManager's list. The offer stays in the list, so any applied status it holds is
 * kept.
 */
package fr.welvatro.ofe.data;

import android.util.Log;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Offer;

final class RemoveFavoriteCallback
    implements StatusCallback {

    final JobApplicationManager manager;

    private final Offer removedOffer;

    RemoveFavoriteCallback(JobApplicationManager newManager, Offer offer) {
        manager = newManager;
        this.removedOffer = offer;
    }

    @Override
    public final void onSuccess() {

        // This is the manager's lock, so isFavorite never reads the flag while it is being
        // changed.
        synchronized (manager.lock) {
            // the job offers list contains DetailedOffer s, make sure we have one
            DetailedOffer removedOfferDetail;

            // check if we have a detailedOffer
            if (removedOffer instanceof DetailedOffer) {

                // yes, just assign it
                removedOfferDetail = (DetailedOffer) removedOffer;

            } else {

                // no, we need to get the detailedOffer first
                removedOfferDetail = new DetailedOffer(removedOffer);
            }

            // search for the position inside our list
            final int offerPosition = manager.jobOffers.indexOf(removedOfferDetail);
            // An offer that is not in the list is left alone, and then no notification is sent on
            // success.
            if (-1 != offerPosition) {
                // offer was already in the list, update its applied status
                DetailedOffer oldRemovedOffer = (DetailedOffer) manager.jobOffers.get(offerPosition);
                oldRemovedOffer.setSelection(false);

                // inform the observers
                manager.notifyFavoritesChanged();
            }

            // FIXME: should we remove it from the list of jobOffers, if necessary?
        }
    }

    @Override
    public final void onError(String result) {
        Log.w(JobApplicationManager.TAG, "remove favorite failed");
        // Observers are notified on failure as well, so they redraw from the list, which did not
        // change.
        manager.notifyFavoritesChanged();
    }

}
