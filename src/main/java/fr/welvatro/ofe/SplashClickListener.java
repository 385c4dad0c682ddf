package fr.welvatro.ofe;

import android.view.View;

/**
 * Ferme l'écran splash et ouvre l'écran principal au clic 
 * 
 */
final class SplashClickListener implements View.OnClickListener {
	/** L'activité SplashScreen */
	final ActivitySplash activity;
	
	/**
	 * Construit le listener du splash screen
	 * @param ref La référence du splash screen
	 */
	SplashClickListener(ActivitySplash ref) {
		// A click on the splash takes the same path as an ad failure: fallback image, then the
		// main screen.
		activity = ref;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
        // Affiche l'image de remplacement
		activity.showDefaultImage();
        // Ouvre le contenu de l'application
		activity.openMain();
	}
	
}
