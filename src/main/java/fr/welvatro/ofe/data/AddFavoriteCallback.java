/*
 * Marks an offer as a favorite in JobApplicationManager's shared list once the server confirms the
 * add. If the offer is not in the list yet, it is inserted. Both outcomes end by notifying the
 * manager's observers.
 */
package fr.welvatro.ofe.data;

import android.util.Log;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Offer;

final class AddFavoriteCallback
    implements StatusCallback {

    final JobApplicationManager manager;

    private final Offer offer;

    AddFavoriteCallback(JobApplicationManager newManager, Offer offer) {
        manager = newManager;
        this.offer = offer;
    }

    @Override
    public final void onSuccess() {

        // This is the manager's own lock, the one its readers also take, so they never see the
        // list halfway through an insert.
        synchronized (manager.lock) {

            // the job offers list contains DetailedOffer s, make sure we have one
            DetailedOffer appliedOffer;

            if (offer instanceof DetailedOffer)
            {
                appliedOffer = (DetailedOffer) offer;
            }
            else
            {
                appliedOffer = new DetailedOffer(offer);
            }

            // search for the position inside our list
            int offerPosition = manager.jobOffers.indexOf(appliedOffer);
            // indexOf relies on DetailedOffer equality, so a DetailedOffer built from a plain
            // Offer can still find an entry that is already in the list.
            if (-1 == offerPosition) {
                // offer wasn't in the list yet, set its applied status
                appliedOffer.setSelection(true);

                // and add it to the list of applied jobs
                manager.jobOffers.add(appliedOffer);
            } else {
                // offer was already in the list, update its applied status
                DetailedOffer oldAppliedOffer = (DetailedOffer)manager.jobOffers.get(offerPosition);
                oldAppliedOffer.setSelection(true);

            }

            // inform the observers
            manager.notifyFavoritesChanged();

        }

    }

    @Override
    public final void onError(String result) {
        Log.w(JobApplicationManager.TAG, "add favorite failed");
        // Observers are notified even though the list did not change, so they re-read it as it
        // stands.
        manager.notifyFavoritesChanged();
    }

}
