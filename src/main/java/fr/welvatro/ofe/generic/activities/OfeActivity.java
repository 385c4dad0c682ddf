package fr.welvatro.ofe.generic.activities;

import android.app.Activity;

/**
 * Classe de base des activit√©s de l'OFE.
 * <ul>
 * <li>Contient l'observeur sur le manager de connexion</li>
 * <li>Alerte en cas d'erreur fatale</li>
 * </ul>
 *
 */
public class OfeActivity extends Activity {

  private FatalErrorChecker connectionObserver;

  /**
   * Constructeur par d√©faut.
   */
  public OfeActivity() {
    super();
    // The checker only keeps the activity here; it does nothing until onResume.
    this.connectionObserver = new FatalErrorChecker(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Observing only between resume and pause keeps the fatal error popup to the foreground
    // activity.
    this.connectionObserver.register();
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.connectionObserver.unregister();
  }

}
