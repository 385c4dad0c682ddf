/*
 * Shows a fatal-error popup whenever SessionManager's consumeChange() returns true, checking once
 * when registered and again on each SessionManager notification. The popup's OK button hands
 * control to FatalErrorClickListener, which reads this checker's activity. Callers pair register()
 * and unregister(), as the hosting activities do around resume and pause.
 */
package fr.welvatro.ofe.generic.activities;

import android.app.Activity;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;

import java.util.Observable;
import java.util.Observer;

public final class FatalErrorChecker implements Observer {

  Activity activity;

  FatalErrorChecker(final Activity activity) {
    super();
    this.activity = activity;
  }

  final void register() {
    // When the popup is shown during registration, the observer is not added, so later
    // notifications cannot open a second popup.
    if (this.checkFatalError()) {
      return;
    }
    SessionManager.getInstance().addObserver(this);
  }

  final void unregister() {
    SessionManager.getInstance().deleteObserver(this);
  }

  @Override
  public final void update(final Observable observable, final Object data) {
    if (observable instanceof SessionManager) {
      checkFatalError();
    }
  }

  private boolean checkFatalError() {
    if (SessionManager.getInstance().consumeChange()) {
      new DialogBuilder(activity)
      .setTitle(R.string.popup_fatal_error_title)
      .setMessage(R.string.popup_fatal_error_message)
      .setYesButton(R.string.dialog_ok, new FatalErrorClickListener(this))
      .show();
      return true;
    }
    return false;
  }

}
