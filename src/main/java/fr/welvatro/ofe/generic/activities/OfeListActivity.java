package fr.welvatro.ofe.generic.activities;

import android.app.ListActivity;

/**
 * Classe de base des activit√©s de l'OFE.
 * <ul>
 * <li>Contient l'observeur sur le manager de connexion</li>
 * <li>Alerte en cas d'erreur fatale</li>
 * </ul>
 *
 */
public class OfeListActivity extends ListActivity {

  private FatalErrorChecker connectionObserver;

  /**
   * The checker only keeps the activity here; it does nothing until onResume.
   */
  public OfeListActivity() {
    super();
    this.connectionObserver = new FatalErrorChecker(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Observing only while resumed keeps the fatal error popup to the foreground activity.
    this.connectionObserver.register();
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.connectionObserver.unregister();
  }

}
