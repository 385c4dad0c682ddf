package fr.welvatro.ofe;

/**
 * Rafraichit la liste courante
 * 
 */
final class ActivityUpdateRunnable implements Runnable {

    // The main activity
    final ActivityOuestFranceEmploi activity;

    /**
     * Construct the Runnable
     * 
     * @param mainActivity The main activity reference
     */
    ActivityUpdateRunnable(final ActivityOuestFranceEmploi mainActivity) {
        activity = mainActivity;
    }

    /**
     * Rafraichit la liste
     */
    @Override
    public final void run() {
    	// Wraps refresh so it can be posted to a Handler or the UI thread instead of being called
    	// directly.
    	activity.refresh(); // Rafraichit les listes
    }

}
