/*
 * Call button of the phone-application dialog. It tracks a confirmation event and records an
 * application with status 3 through applicationManager, the code that apply() and
 * updateApplicationIcon treat as the phone case. It then asks the system to call contact.phone1.
 */
package fr.welvatro.ofe.details;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

/**
 * Listens to the user's choice regarding the application to a phone offer.
 *
 */
final class PhoneCallListener implements DialogInterface.OnClickListener {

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
  PhoneCallListener(final JobPageFragment jobPage, final DetailedOffer job) {
    fragment = jobPage;
    classifiedJob = job;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // The tracking id comes from the fragment's current job.
    ReportingTracker.trackWithParams(
      "postuler_telephone_confirmation",
      new TrackingParams().put("idAnnonce", String.valueOf(fragment.job.offerId)));

    // The application is recorded before the call intent, so it stays recorded even when no
    // activity can place the call.
    fragment.applicationManager.applyToOffer(
      classifiedJob,
      3);

    try {
      // ACTION_CALL dials directly instead of opening the dialer, and it requires the CALL_PHONE
      // permission.
      final Intent intent = new Intent(Intent.ACTION_CALL);
      intent.setData(Uri.parse("tel:" + classifiedJob.contact.phone1));
      fragment.startActivity(intent);
    } catch (ActivityNotFoundException ae) {
      // If no activity handles the call intent, a long toast replaces the crash.
      Toast.makeText(fragment.getActivity(), R.string.error_cannot_make_call, Toast.LENGTH_LONG).show();
    }
  }
}
