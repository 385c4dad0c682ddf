package fr.welvatro.ofe.generic.dialog;

import android.content.DialogInterface;
import android.view.View;

final class YesClickWrapper implements View.OnClickListener {

  private final DialogInterface.OnClickListener listener;
  final DialogBuilder owner;

  YesClickWrapper(final DialogBuilder owner, final DialogInterface.OnClickListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public final void onClick(final View v) {
    // Dismissing first lets the listener start an activity or another popup with this one closed.
    owner.dialog.dismiss();
    if (this.listener != null) {
      this.listener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
    }
  }
}
