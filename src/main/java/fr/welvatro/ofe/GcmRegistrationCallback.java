package fr.welvatro.ofe;

import android.preference.PreferenceManager;
import android.util.Log;

import fr.welvatro.ofe.api.StatusCallback;

/**
 * Reçoit la confirmation d'enregistrement pour recevoir les notifications Push
 * 
 */
final class GcmRegistrationCallback implements StatusCallback {
	/** La référence à l'activité principale */
	final ActivityOuestFranceEmploi activity;

	/**
	 * Construit le listener pour l'activité principale
	 * @param mainActivity La référence à l'activité principale
	 */
	GcmRegistrationCallback(ActivityOuestFranceEmploi mainActivity) {
		activity = mainActivity;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().commit();
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().commit();
	}

	/*
	 * (non-Javadoc)
	 * @see fr.welvatro.ofe.api.StatusCallback#onError(java.lang.String)
	 */
	@Override
	public final void onError(String message) {
		// Failure is only logged under the main activity's tag; nothing is retried or stored.
		Log.w("ActivityOuestFranceEmploi", "Could not register to GCM notification system");
	}
}
