package fr.welvatro.ofe;

import android.os.Handler;
import android.os.Message;

/**
 * L'écouteur d'événement pour le splash. 
 * <br/> La méthode handleMessage permet :
 * <p>
 * <ul>
 *  <li>d'afficher le contenu Web de la publicité</li>
 *  <li>d'afficher l'image de remplacement</li>
 *  <li>de lancer l'écran principal</li>
 * </ul>
 */
final class SplashHandler extends Handler {
	/** Référence à l'activité splash */
	final ActivitySplash activity;
	
	/**
	 * Construct splash handler
	 * 
	 * @param splash The splash activity reference
	 */
	SplashHandler(ActivitySplash splash) {
		activity = splash;
	}
	
	/**
	 * Traite les messages du splash
	 * 
	 * @param msg The Message object
	 */
	@Override
	public final synchronized void handleMessage(Message msg) {
		
		// Code 1 shows the web ad and code 2 the fallback image, and both then go through
		// openMain. Code 3 calls launchMain directly. Other codes are ignored.
		switch (msg.what) {
		// New ad
		case 1:
			activity.showWebAd();
			activity.openMain();
			break;
		// Error
		case 2:
			activity.showDefaultImage();
			activity.openMain();
			break;
		case 3:
			activity.launchMain();
			break;
			
		default:
			break;
		}
	}
}
