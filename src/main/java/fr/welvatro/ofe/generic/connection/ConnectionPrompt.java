package fr.welvatro.ofe.generic.connection;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;

/**
 * Affiche une popup proposant de se connecter.
 *
 */
public final class ConnectionPrompt {

  /**
   * @return {@code true} if the current user is not connected.
   */
  public static boolean isNotConnected() {
    // Any session state other than CONNECTED_USER counts as not connected.
    return ConnectionState.CONNECTED_USER != SessionManager.getInstance().getState();
  }

  /**
   * Affiche une boite de dialogue pour lancer l'activit√© de connexion.
   *
   * @param fragment the fragment to show a dialog from.
   * @param cancelAction an optional action to run if the user cancels the popup.
   */
  public final void showConnectPrompt(final Fragment fragment, final Runnable cancelAction) {
    showConnectDialog(fragment, cancelAction);
  }

  public final void showConnectPrompt(final Activity activity, final Runnable cancelAction) {
    showConnectDialog(activity, cancelAction);
  }

  /**
   * The parent must be an Activity or a Fragment; any other type fails with a ClassCastException
   * on the cast below. A Fragment must be attached, since its activity is used to build the
   * dialog.
   */
  private void showConnectDialog(final Object parent, final Runnable cancelAction) {
    final ConnectClickListener clickListener = new ConnectClickListener(this, parent, cancelAction);
    final ConnectCancelListener cancelListener = new ConnectCancelListener(this, cancelAction);
    final Activity activity = parent instanceof Activity ? (Activity) parent : ((Fragment) parent).getActivity();
    // Both buttons share one listener, which branches on the button code. Back or an outside touch
    // goes to the cancel listener instead, so cancelAction runs on either path.
    new DialogBuilder(activity)
        .setTitle(R.string.popup_connect_title)
        .setMessage(R.string.popup_connect_message)
        .setNoButton(R.string.dialog_no, clickListener)
        .setYesButton(R.string.dialog_yes, clickListener)
        .setCancelListener(cancelListener)
        .show();
  }

}
