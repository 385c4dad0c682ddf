package fr.welvatro.ofe.generic.activities;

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
 * Classe de base d'une activit√© g√©rant un fragment.
 * <ul>
 * <li>Contient l'observeur sur le manager de connexion</li>
 * <li>Demande une connexion si n√©cessaire.</li>
 * </ul>
 *
 */
public class OfeConnectionFragmentActivity extends OfeFragmentActivity implements Observer {

  protected JobApplicationManager applicationManager;

  private Runnable pendingTask;
  private Runnable pendingCancel;
  private ConnectionPrompt connectPrompt;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.connectPrompt = new ConnectionPrompt();
    this.applicationManager = JobApplicationManager.getInstance();
    // Registered from onCreate to onDestroy, so a login result is still seen while this activity
    // is paused behind the connection screen.
    this.applicationManager.addObserver(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.applicationManager.deleteObserver(this);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request code 1 is the one ConnectClickListener uses to start the connection screen.
      case 1:
        // Only a failed or abandoned login is handled here. On RESULT_OK the pending task waits
        // for the JobApplicationManager notification in update().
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
  protected final void requireConnection(final Runnable task, final Runnable cancel) {
    // Drops any pair left by an earlier call, so a later login never runs an outdated task.
    pendingTask = pendingCancel = null;
    if (ConnectionPrompt.isNotConnected()) {
      pendingTask = task;
      pendingCancel = cancel;
      // The cancel action is given to the popup as well, so it runs when the popup is declined.
      // pendingCancel covers leaving the connection screen without success.
      this.connectPrompt.showConnectPrompt(this, cancel);
    } else {
      // The task must not be null when the user is already connected.
      task.run();
    }
  }

  @Override
  public void update(final Observable observable, final Object data) {
    if (ConnectionState.CONNECTED_USER == SessionManager.getInstance().getState()) {
      if (observable instanceof JobApplicationManager && data != null) {
        // The data must be an Integer equal to 1; a Long or a String of the same value does not
        // match.
        if (data.equals(1)) {
          if (pendingTask != null) {
            pendingTask.run();
          }
          // Clearing after the run means each task runs at most once, however many notifications
          // follow.
          pendingTask = pendingCancel = null;
        }
      }
    }
  }
}
