package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.DetailedOffer;

/**
 * Cancelling the dialog adds this offer to the favourites, as its cancel button does.
 * applicationManager is read at cancel time, not when the listener is built.
 */
final class DetailsCancelListener implements DialogInterface.OnCancelListener {

    private final DetailedOffer annonce;
    final JobPageFragment presenter;

    DetailsCancelListener(JobPageFragment fragment, DetailedOffer offer) {
        this.presenter = fragment;
        this.annonce = offer;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.presenter.applicationManager.addFavorite(this.annonce);
    }
}
