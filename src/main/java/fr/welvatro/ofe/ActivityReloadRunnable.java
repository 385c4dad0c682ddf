package fr.welvatro.ofe;

/**
 * Recharge le contenu de l'activité principale
 * 
 */
final class ActivityReloadRunnable implements Runnable {
    // The main activity
    final ActivityOuestFranceEmploi activity;

    /**
     * Construct the Runnable
     * 
     * @param mainActivity
     *            The main activity reference
     */
    ActivityReloadRunnable(final ActivityOuestFranceEmploi mainActivity) {
        activity = mainActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Calls reload rather than refresh, unlike ActivityUpdateRunnable; keep the two distinct
        // when posting.
        activity.reload();
    }

}
