/*
 * Now button of the vocal-note dialog. It opens the vocal application screen for the fragment's
 * current job, then stores the offer captured when the dialog was built as a favorite.
 */
package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.offres.ActivityVocalApplication;

/**
 * Listens and reacts to the user's choice on what to do, for a vocal application.
 *
 */
final class VocalApplyListener implements DialogInterface.OnClickListener {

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
  VocalApplyListener(final JobPageFragment jobPage, final DetailedOffer job) {
    fragment = jobPage;
    classifiedJob = job;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // The screen is launched before the favorite is saved. No application status is recorded here,
    // unlike the postal and phone flows.
    ActivityVocalApplication.launch(fragment.getActivity(), fragment.job);
    fragment.applicationManager.addFavorite(classifiedJob);
  }
}
