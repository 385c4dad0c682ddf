/*
 * Turns a view click on the No button into a DialogInterface click with BUTTON_NEGATIVE, after
 * closing the dialog that the owning DialogBuilder created in show().
 */
package fr.welvatro.ofe.generic.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NoClickWrapper implements View.OnClickListener {
  private final DialogInterface.OnClickListener listener;
  final DialogBuilder owner;

  NoClickWrapper(final DialogBuilder owner, final DialogInterface.OnClickListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public final void onClick(final View v) {
    // Dismissing before forwarding matches the Yes buttons.
    owner.dialog.dismiss();
    // With a null listener the button only closes the popup.
    if (this.listener != null) {
      this.listener.onClick(owner.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
  }
}
