package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar, with the members its callers use. No Google
 * service runs on this machine: register makes the registration id here and hands it back as that
 * service does, in a REGISTRATION broadcast to the app's package; unregister answers the same
 * way. The id is kept in the registrar's own preferences, as the client library keeps it.
 */
public final class GCMRegistrar {

    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private static final String PREFERENCES = "com.google.android.gcm";

    private static final String REGISTRATION_ID = "regId";

    /**
     * The app must declare a receiver for the push messages.
     */
    public static void checkManifest(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        // Only the RECEIVE receiver is checked; the library also requires the C2D_MESSAGE
        // permission and a receiver for REGISTRATION.
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for com.google.android.c2dm.intent.RECEIVE in the manifest");
        }
    }

    /**
     * A new id for this app and these senders, handed back by broadcast.
     */
    public static void register(Context context, String... senderIds) {
        reply(context, "registration_id", TextUtils.join(",", senderIds) + ":" + UUID.randomUUID());
    }

    /**
     * The app is told by broadcast, and its service then clears the id.
     */
    public static void unregister(Context context) {
        reply(context, "unregistered", context.getPackageName());
    }

    /**
     * The stored id, or "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        // Returned whatever the app's version; the library reports no id once the app's version
        // code differs from the one it registered under.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    /**
     * Whether an id is stored.
     */
    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(REGISTRATION_ID, registrationId);
        editor.commit();
    }

    private static void reply(Context context, String key, String value) {
        Intent intent = new Intent(REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }
}
