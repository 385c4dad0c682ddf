/*
 * Checks that the settings activity builds a preference screen holding the location-tracking
 * checkbox, and that ticking that checkbox changes what SettingsPrefs reads back for the same
 * context.
 */
package com.norteren.android.api.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WKSettingsActivityTest {

    @Test
    public void settingsScreenShowsThePinnedPreferencesAndStoresThem() {
        // setupActivity runs the activity through create, start and resume, so the preference
        // screen is already built before it is searched.
        WKSettingsActivity activity = Robolectric.setupActivity(WKSettingsActivity.class);
        CheckBoxPreference track = (CheckBoxPreference) activity.getPreferenceScreen().findPreference("trackLocation");

        assertEquals("Suivre ma position", track.getTitle().toString());
        // This relies on a fresh test application holding no stored value for the key, so the read
        // starts as false.
        assertFalse(SettingsPrefs.isTrackLocation(activity));
        // setChecked on a persistent preference writes the new value through, so the next
        // SettingsPrefs read sees it without any explicit save.
        track.setChecked(true);
        assertTrue(SettingsPrefs.isTrackLocation(activity));
    }
}
