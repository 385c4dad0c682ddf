/*
 * GCM broadcast receiver that hands incoming GCM intents to GCMIntentService, named by a literal
 * string that must match that class's full name.
 */
package com.norteren.android.api.notification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class NorterenBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName (final Context context) {
        return "com.norteren.android.api.notification.GCMIntentService";
    }
}
