/*
 * After the server accepts an application, records the application type on the matching offer in
 * JobApplicationManager's list, or adds the offer with that type. It then notifies the manager's
 * observers and passes the result on to an optional caller callback. An error skips the list
 * update but still notifies the observers and passes the error on.
 */
package fr.welvatro.ofe.data;

import android.util.Log;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.DetailedOffer;

final class ApplyCallback
    implements StatusCallback {

    final JobApplicationManager manager;

    private final DetailedOffer offer;
    private final int applicationType;
    /**
     * May be null, because applyToOffer passes null, so both outcomes check it before passing
     * anything on.
     */
    private final StatusCallback callback;

    ApplyCallback(JobApplicationManager newManager, DetailedOffer offer, int applicationType, StatusCallback callback) {
        super();
        this.manager = newManager;
        this.offer = offer;
        this.applicationType = applicationType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {

        // first make sure we got the offer locked
        synchronized (manager.lock) {

            // the job offers list contains DetailedOffer s, make sure we have one
            DetailedOffer appliedOffer;

            if (offer instanceof DetailedOffer)
            {
                appliedOffer = offer;
            }
            else
            {
                appliedOffer = new DetailedOffer(offer);
            }

            // search for the position inside our list
            int oldOfferPosition = manager.jobOffers.indexOf(appliedOffer);
            // When the offer is new, the caller's own object is stored, so later changes made to
            // it show up in the list.
            if (-1 == oldOfferPosition) {
                // offer wasn't in the list yet, set its applied status
                appliedOffer.setApplicationType(applicationType);

                // and add it to the list of applied jobs
                manager.jobOffers.add(appliedOffer);
            } else {
                // offer was already in the list, update its applied status
                DetailedOffer oldAppliedOffer = (DetailedOffer)manager.jobOffers.get(oldOfferPosition);
                oldAppliedOffer.setApplicationType( applicationType);

            }

            // inform the observers
            manager.notifyFavoritesChanged();

        }

        // send a notification to our callback
        if (null != callback) {
            // Called after the synchronized block has ended, so the caller's code never runs while
            // the manager's lock is held.
            callback.onSuccess();
        }
    }

    @Override
    public final void onError(String erroMessage) {
        // Only the offer id is logged; the error message itself is passed on to the callback
        // below.
        Log.w(JobApplicationManager.TAG, "Application to job offer with id = " + offer.offerId + " failed");
        manager.notifyFavoritesChanged();

        // Send an error notification to our callback
        if (null != callback) {
            callback.onError(erroMessage);
        }

    }

}
