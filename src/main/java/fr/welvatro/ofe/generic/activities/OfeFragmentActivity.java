/*
 * Keeps a FatalErrorChecker listening only while the activity is in the foreground: it registers
 * in onResume and unregisters in onPause.
 */
package fr.welvatro.ofe.generic.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Classe de base des activités à fragments de l'OFE.
 * <ul>
 * <li>Contient l'observeur sur le manager de connexion</li>
 * <li>Alerte en cas d'erreur fatale</li>
 * </ul>
 */
public class OfeFragmentActivity extends FragmentActivity {

  private FatalErrorChecker connectionObserver;

  public OfeFragmentActivity() {
    super();
    // Built in the constructor, so it exists before the first onResume.
    this.connectionObserver = new FatalErrorChecker(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.connectionObserver.register();
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.connectionObserver.unregister();
  }

}
