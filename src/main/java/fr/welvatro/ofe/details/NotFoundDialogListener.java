/*
 * OK button of the dialog that JobPageFragment.onFailure shows when the offer details cannot be
 * loaded. It starts the search screen and then finishes the hosting activity.
 */
package fr.welvatro.ofe.details;

import android.content.DialogInterface;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;

/**
 * Moves back to the search screen after dismissing the not-found dialog.
 *
 */
final class NotFoundDialogListener implements DialogInterface.OnClickListener {

  /**
   * A convenience reference to the attached fragment.
   */
  final JobPageFragment fragment;

  /**
   * Constructor initializing the inner variables.
   *
   * @param jobPage
   *            The fragment we refer to.
   */
  NotFoundDialogListener(final JobPageFragment jobPage) {
    fragment = jobPage;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Search starts before finish(), while the fragment's activity is still used as the launching
    // context.
    ActivityOuestFranceEmploi.startSearch(fragment.getActivity());
    fragment.getActivity().finish();
  }
}
