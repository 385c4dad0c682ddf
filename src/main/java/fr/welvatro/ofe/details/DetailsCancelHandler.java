package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.DetailedOffer;

/**
 * Cancelling the dialog adds this offer to the favourites, as its "later" button does.
 * applicationManager is read when the cancel happens.
 */
final class DetailsCancelHandler implements DialogInterface.OnCancelListener {

    private final DetailedOffer annonce;
    final JobPageFragment presenter;

    DetailsCancelHandler(JobPageFragment fragment, DetailedOffer detailedOffer) {
        this.presenter = fragment;
        this.annonce = detailedOffer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.presenter.applicationManager.addFavorite(this.annonce);
    }
}
