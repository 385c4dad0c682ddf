/*
 * Records page views for analytics. init prepares the shared HTTP helper and makes a fresh session
 * id on every call. On its first call with a non-null url, init also captures the device, network
 * and app details. trackPage copies those values and the page name into a parameter map and sends
 * it on a new thread through SendStatTask. trackPage does nothing until init has stored a url, so
 * init must come first.
 */
package com.norteren.android.api.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.norteren.android.api.http.HttpHelper;

public final class StatsTracker {
    // /////////////////////////////////////////////////////////////////////////
    // Statics attributes
    // /////////////////////////////////////////////////////////////////////////
    private static String visitorUidKey = "visitoruid";

    private static String sessionIdKey = "sessionid";

    private static String serviceKey = "service";

    /**
     * Package-private, unlike the other keys, so other classes in this package can read it.
     */
    static String pageKey = "page";

    private static String operatorKey = "operator";

    private static String osKey = "os";

    private static String deviceKey = "device";

    private static String platformKey = "platform";

    private static String appVersionKey = "appversion";

    // /////////////////////////////////////////////////////////////////////////
    // Tracking state
    // /////////////////////////////////////////////////////////////////////////
    private static String serverUrl;

    private static String sessionId;

    private static String deviceId;

    private static String osVersion;

    private static String deviceModel;

    private static String operator;

    private static String serviceName;

    private static String platform;

    private static String appVersion;

    // /////////////////////////////////////////////////////////////////////////
    // Public statics methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * init statstracker
     * 
     * @param context application context
     * @param url stats server url
     * @param service service name
     */
    public static void init(Context context, String url, String service) {
        HttpHelper.initialize(context);
        // The session id is replaced on every init call, even when the other fields below are
        // already set.
        sessionId = UUID.randomUUID().toString();
        // The other fields are set only once. If url is null, this block runs again on the next
        // call, and trackPage stays silent.
        if (serverUrl == null) {
            serviceName = service;
            serverUrl = url;
            platform = "Android";
            final PackageManager packageManager =
                    context.getApplicationContext().getPackageManager();
            try {
                // appVersion stays null if the lookup fails and is then sent as a null parameter.
                appVersion =
                        packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.e("StatsTracker", String.valueOf(e.getMessage()));
            }

            // The empty-string default marks a device id that has not been stored yet.
            deviceId =
                    PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                            .getString("deviceId", "");

            // On first use, a random UUID is generated and committed synchronously, so the same
            // visitor id is reused on later launches.
            if (deviceId.equals("")) {
                deviceId = UUID.randomUUID().toString();
                String dId = deviceId;
                SharedPreferences.Editor prefsEditor =
                        PreferenceManager.getDefaultSharedPreferences(
                                context.getApplicationContext()).edit();
                if (dId != null) {
                    prefsEditor.putString("deviceId", dId);
                }
                prefsEditor.commit();
            }

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            ConnectivityManager manager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);

            deviceModel = Build.MODEL;
            int networkType = -1;
            // The operator is captured once, from the network active at init. Later network
            // changes are not reflected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                networkType = info.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        // Mobile network types report the carrier name. Any other type, or no
                        // active network, leaves operator null.
                        operator = telephonyManager.getNetworkOperatorName();
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        operator = "WiMax";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        operator = "WiFi";
                        break;
                }

            }
            osVersion = "Android " + Build.VERSION.RELEASE;
        }
    }

    /**
     * track a page name.
     * 
     * @param pageName page name
     */
    public static void trackPage(String pageName) {
        // A null serverUrl means init has not stored a url yet, so the call is silently dropped.
        if (serverUrl != null) {
            // Each call builds its own map of nine parameters, so concurrent send threads never
            // share a map.
            Map<String, String> params = new HashMap<String, String>();
            params.put(sessionIdKey, sessionId);
            params.put(visitorUidKey, deviceId);
            params.put(serviceKey, serviceName);
            params.put(pageKey, pageName);
            params.put(osKey, osVersion);
            params.put(deviceKey, deviceModel);
            params.put(operatorKey, operator);
            params.put(platformKey, platform);
            params.put(appVersionKey, appVersion);

            // Each call starts its own thread, so the order in which separate page views reach the
            // server is not fixed.
            new Thread(new SendStatTask(params, serverUrl)).start();
        }
    }

}
