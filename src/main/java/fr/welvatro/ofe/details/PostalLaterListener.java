/*
 * Later button of the postal-application dialog. It stores the offer captured at dialog creation
 * as a favorite, then tracks a postuler-event. The event is keyed by the fragment's current job
 * id.
 */
package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

/**
 * Listens to the user's choice regarding the application to a postal offer.
 *
 */
final class PostalLaterListener implements DialogInterface.OnClickListener {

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
  PostalLaterListener(final JobPageFragment jobPage, final DetailedOffer job) {
    fragment = jobPage;
    classifiedJob = job;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // The favorite is saved first and the event sent afterwards. No application status is
    // recorded, so the favorite controls stay visible.
    fragment.applicationManager.addFavorite(classifiedJob);
    ReportingTracker.trackWithParams(
      "postuler-event",
      new TrackingParams().put("idAnnonce", String.valueOf(fragment.job.offerId)));
  }
}
