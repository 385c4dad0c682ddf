package fr.welvatro.ofe;

import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.JobSearchManager;

/**
 * Applique la recherche donnée, passe l'application dans l'onglet des résultats
 * et rafraîchit la liste.
 * 
 */
final class TabSwitchRunnable implements Runnable {
    // The main activity
    final ActivityOuestFranceEmploi activity;

    // The search identifier
    private final int searchId;

    /**
     * Construct the Runnable
     * 
     * @param mainActivity
     *            The main activity reference
     * @param idx
     *            The identifier of the search
     */
    TabSwitchRunnable(final ActivityOuestFranceEmploi mainActivity, final int idx) {
        activity = mainActivity;
        // run wraps it in a SavedSearch as its id.
        searchId = idx;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        // Applique la recherche
        SavedSearch search = new SavedSearch(Integer.valueOf(searchId));
        // The criteria are set before the tab switch and the refresh, so both already see the new
        // search.
        JobSearchManager.getInstance().setCriteria(search);

        // Change d'onglet
        activity.goToTab(1);

        // Rafraichit la liste
        activity.refresh();
    }
}
