/*
 * Runs when the vocal-note dialog is cancelled, for example with the back key, instead of choosing
 * a button. The captured offer is stored as a favorite and the dialog is dismissed.
 */
package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.DetailedOffer;

/**
 * Listens and reacts to the user's choice on what to do, for a vocal application.
 *
 */
final class VocalCancelListener implements DialogInterface.OnCancelListener {

  /**
   * The associated fragment.
   */
  final JobPageFragment fragment;

  /**
   * The currently displayed job.
   */
  private final DetailedOffer classifiedJob;

  /**
   * Constructor initializing the inner variables.
   *
   * @param jobPage
   *            The fragment we refer to.
   * @param job
   *            The currently displayed job.
   */
  VocalCancelListener(final JobPageFragment jobPage, final DetailedOffer job) {
    fragment = jobPage;
    classifiedJob = job;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    fragment.applicationManager.addFavorite(classifiedJob);
    // The dismissal comes after the favorite is stored.
    dialog.dismiss();
  }
}
