/*
 * Settings screen that inflates its preference entries from the ResourceIds.mainLayout resource
 * when the activity is created.
 */
package com.norteren.android.api.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.norteren.android.api.ResourceIds;

public class WKSettingsActivity extends PreferenceActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ResourceIds.mainLayout);
	}
}
