/*
 * Handles the OK button of the fatal-error popup by calling
 * ActivityOuestFranceEmploi.startAndExit.
 */
package fr.welvatro.ofe.generic.activities;

import android.content.DialogInterface;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;

final class FatalErrorClickListener implements DialogInterface.OnClickListener {
  final FatalErrorChecker owner;

  FatalErrorClickListener(final FatalErrorChecker owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // Uses the owning checker's activity field, so the listener needs no activity reference of its
    // own.
    ActivityOuestFranceEmploi.startAndExit(owner.activity);
  }
}
