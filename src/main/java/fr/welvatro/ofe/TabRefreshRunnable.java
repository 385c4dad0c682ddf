package fr.welvatro.ofe;

/**
 * Sélectionne l'onglet à l'index donné
 * 
 */
final class TabRefreshRunnable implements Runnable {
    // The main activity
    final ActivityOuestFranceEmploi activity;

    // The tab index
    private final int index;

    /**
     * Construct the Runnable
     * 
     * @param mainActivity The main activity reference
     * @param idx The index of the tab
     */
    TabRefreshRunnable(final ActivityOuestFranceEmploi mainActivity, final int idx) {
        activity = mainActivity;
        index = idx;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Touches the activity's tab bar, so this must run on the UI thread.
        activity.tabBar.checkButton(index);
    }
}
