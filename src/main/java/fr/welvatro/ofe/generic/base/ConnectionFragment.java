package fr.welvatro.ofe.generic.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.generic.connection.ConnectionPrompt;

import java.util.Observable;
import java.util.Observer;

/**
 * Base for {@code Fragment} implementations with connection support.
 */
public class ConnectionFragment extends VisibilityFragment implements Observer {
  public JobApplicationManager applicationManager;

  private Runnable pendingTask;
  private Runnable pendingCancel;
  private ConnectionPrompt connectPrompt;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.connectPrompt = new ConnectionPrompt();
    this.applicationManager = JobApplicationManager.getInstance();
    // The observer stays registered until onDestroy, so notifications can arrive while the
    // fragment is detached.
    this.applicationManager.addObserver(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.applicationManager.deleteObserver(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request code 1 is the one ConnectClickListener uses when started from this fragment.
      case 1:
        // On RESULT_OK nothing runs here; the pending task waits for the notification in update().
        if (resultCode != Activity.RESULT_OK) {
          if (pendingCancel != null) pendingCancel.run();
          pendingTask = pendingCancel = null;
        }
        break;
    }
  }

  /**
   * Permet d'ex√©cuter une action si une connexion est n√©cessaire.
   * <ul>
   * <li>Si l'utilisateur n'est pas connect√©, demande une connexion et attends de se connecter avant de lancer
   * l'action.</li>
   * <li>Si l'utilisateur est d√©j√† connect√©, lance l'action directement.</li>
   * <li>Si l'utilisateur annule la demande de connexion, lance l'action cancel</li>
   * </ul>
   *
   * @param task un objet {@link Runnable} contenant le code √† ex√©cuter.
   * @param cancel un objet {@link Runnable} contenant le code √† ex√©cuter si l'utilisateur annule la connexion, ou null
   *            si aucune action n'est n√©cessaire.
   */
  public final void requireConnection(final Runnable task, final Runnable cancel) {
    // Drops any earlier pair so an outdated task cannot run after a later login.
    pendingTask = pendingCancel = null;
    if (ConnectionPrompt.isNotConnected()) {
      pendingTask = task;
      pendingCancel = cancel;
      // Passing the fragment routes the connection screen's result back to this fragment's
      // onActivityResult.
      this.connectPrompt.showConnectPrompt(this, cancel);
    } else {
      // The task must not be null when the user is already connected.
      task.run();
    }
  }

  @Override
  public void update(final Observable observable, final Object data) {
    // While detached, a notification is ignored and the pending task is kept, not run.
    if (getActivity() != null) {
      if (ConnectionState.CONNECTED_USER == SessionManager.getInstance().getState()) {
        if (observable instanceof JobApplicationManager && data != null) {
          // The data must be an Integer equal to 1. Clearing the fields afterwards runs each task
          // at most once.
          if (data.equals(1)) {
            if (pendingTask != null) {
              pendingTask.run();
            }
            pendingTask = pendingCancel = null;
          }
        }
      }
    }
  }
}
