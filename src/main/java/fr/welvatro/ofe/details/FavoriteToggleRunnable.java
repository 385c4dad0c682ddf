/*
 * Applies a favorite-checkbox click to stored state, then records the offer id as viewed whichever
 * branch runs.
 */
package fr.welvatro.ofe.details;

import fr.welvatro.ofe.data.ViewedOfferIds;

/**
 * Toggles the favorite state of the currently displayed offer.
 *
 */
final class FavoriteToggleRunnable implements Runnable {

    final private JobPageFragment fragment;

    private final boolean isFavorite;

    FavoriteToggleRunnable(final JobPageFragment fragment, final boolean isFavorite) {
        this.fragment = fragment;
        this.isFavorite = isFavorite;
    }

    @Override
    public void run() {
        // isFavorite was read when the click happened, so true means remove and false means add.
        if (isFavorite) {
            fragment.applicationManager.removeFavorite(fragment.job);
        } else {
            fragment.applicationManager.addFavorite(fragment.job);
        }
        ViewedOfferIds.getInstance().addViewed(fragment.job.offerId);
    }
}
