package fr.welvatro.ofe.generic.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import fr.welvatro.ofe.connect.ActivityConnect;

/**
 * Handles the connect popup buttons: Yes opens the connection screen for a result, No runs the
 * optional cancel action.
 */
final class ConnectClickListener implements DialogInterface.OnClickListener {

  private final int requestCode;
  private final Runnable cancelAction;
  private final Object parent;
  final ConnectionPrompt owner;

  /**
   * @param owner the owning {@link ConnectionPrompt}
   * @param parent the parent object to show the popup from.
   * @param cancelAction The action to perform when the user cancels the popup.
   */
  ConnectClickListener(final ConnectionPrompt owner, final Object parent, final Runnable cancelAction) {
    this.owner = owner;
    // This must match the "case 1" that the connection base classes check in onActivityResult.
    // Otherwise a failed login would never run their pending cancel.
    this.requestCode = 1;
    this.cancelAction = cancelAction;
    this.parent = parent;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        // Starting from the Fragment sends the result to that fragment's onActivityResult rather
        // than to its activity's.
        if (parent instanceof Fragment) {
          ActivityConnect.startForResult((Fragment) parent, this.requestCode);
        } else {
          ActivityConnect.startForResult((Activity) parent, this.requestCode);
        }
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        if (cancelAction != null) {
          cancelAction.run();
        }
        break;
      // Any other button code is ignored.
      default:
        break;
    }
  }
}
