package fr.welvatro.ofe;

import android.app.Application;
import android.content.Context;

import com.norteren.android.api.http.HttpHelper;

import fr.welvatro.ofe.data.BitmapCache;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.reporting.ReportingTracker;

/**
 * Initialise les éléments nécessaires à l'exécution de l'application
 * 
 */
public class OfeApplication extends Application {
    /**
     * Set once in onCreate and null before that, so static callers such as the search callbacks'
     * toasts need onCreate to have run first.
     */
    private static Context context;

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onCreate()
	 */
    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before the reporting and session calls below, so getContext already returns it
        // while they run.
        OfeApplication.context = getApplicationContext();

        ReportingTracker.trackAnalytics("UA-XXXXXX-XX", context);
        // Intialiser Norteren
        ReportingTracker.initNorteren("http://stat.norteren.com/logfront/log/logit.jpg", "NORTEREN_APP_ID", context);
        // Inititialier les statistiques Xiti
        ReportingTracker.initXiti(context, "logc1", "XITI_SITE_ID", "2");
        ReportingTracker.enableStats();

        // Vérifie la session (et reconnecte au besoin)
        SessionManager.getInstance().notifyStateChanged();
        // The stored session is loaded just above, so getState reflects it here. Any level below
        // CONNECTED_USER is reset through disconnect, which starts a new mobile login, but only
        // when a network is available.
        if (SessionManager.getInstance().getState() != ConnectionState.CONNECTED_USER) {
            if (HttpHelper.isNetworkConnected(this)) {
            	SessionManager.getInstance().disconnect();
            }
        }
    }

    /**
     * Renvoie le contexte de l'application
     * 
     * @return le contexte
     */
    public static Context getContext() {
        return context;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onLowMemory()
	 */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Only the loader's cache is cleared; registered listeners stay in place.
        BitmapCache.getInstance().clearCache();
    }

}
