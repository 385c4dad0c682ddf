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
     * @param pool The main activity reference
     */
    ActivityUpdateRunnable(final ActivityOuestFranceEmploi pool) {
        activity = pool;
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
