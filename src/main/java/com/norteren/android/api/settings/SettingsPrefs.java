/*
 * Reads and writes values in the application's default shared preferences, always through the
 * application context, so any Context passed in reaches the same store. When a key is missing, the
 * two flags read as false and gcmRegID reads as an empty string.
 */
package com.norteren.android.api.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility to read and store application settings
 */
public final class SettingsPrefs {
    public static boolean isTrackLocation(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        return prefs.getBoolean("trackLocation",false);
    }

    public static boolean isUsingGps(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        return prefs.getBoolean("usingGps",false);
    }

    public static String getGcmRegId(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        return prefs.getString("gcmRegID", "");
    }

    public static void saveLastUrl(Context context, String url) {
    	SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    	SharedPreferences.Editor edit = prefs.edit();
    	// A null url leaves any stored LAST_URL untouched; commit still runs but has nothing new
    	// to write.
    	if(url != null)edit.putString("LAST_URL", url);
    	edit.commit();
    }
}
