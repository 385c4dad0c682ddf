/*
 * Settings screen built entirely from the prefs_screen XML resource through the platform's
 * PreferenceActivity; launch opens it from any Context.
 */
package fr.welvatro.ofe.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ouestfrance.emploi.android.R;

/**
 * Écran de préférences de l'application
 */
public class PreferencesActivity extends PreferenceActivity {

	/**
	 * Affiche l'écran
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, PreferencesActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Silences the deprecation warning for addPreferencesFromResource, which is called directly on
	 * the activity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs_screen);
		
	}
	
}
