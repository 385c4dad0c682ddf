/*
 * Adapts an optional Runnable to a dialog's cancel callback, such as a back press outside the
 * buttons.
 */
package fr.welvatro.ofe.generic.connection;

import android.content.DialogInterface;

final class ConnectCancelListener implements DialogInterface.OnCancelListener {
  private final Runnable action;
  final ConnectionPrompt owner;

  ConnectCancelListener(final ConnectionPrompt owner, final Runnable action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    // A null action makes cancelling do nothing beyond closing the dialog.
    if (action != null) {
      action.run();
    }
  }

}
