/*
 * Push-message service built on the GCM client library, plus static helpers that report to one
 * HTTP endpoint through a shared AsyncHttpClient. Registration runs registrarIfNeeded and then
 * registrar, which either asks GCM for an id (delivered later to onRegistered) or sends the stored
 * id at once; both paths end in sendRegId. processMessage shows each incoming message as a
 * notification when the deliverNotifications preference allows it, and the message is then
 * acknowledged. onCreate loads the hook class name, app id and sender project id from manifest
 * meta-data, and getSenderIds, processMessage and acknowledgeMessage depend on those fields.
 */
package com.norteren.android.api.notification;

import org.apache.commons.lang3.StringUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.norteren.android.api.CrashReporter;
import com.norteren.android.api.settings.SettingsPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * {@link GCMIntentService} has an empty constructor because it is instantiated
 * automatically.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    private static final String CROSSROAD_URL = "https://push.example/gcmfrontlayer";
    /**
     * Milliseconds the screen wake lock lasts after a shown message.
     */
    private static final long WAKE_LOCK_DURATION = 10000L;
    /**
     * Static, so every instance and every static helper posts through the same client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private NotificationManager notificationManager;
    private String hookClassName;
    private String appId;
    private String projectId;

    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError:" + errorId);
        
        // The GCM error id is reported as an exception message under the key value.
        Map<String, String> param = new HashMap<String, String>();
        param.put("value", errorId);
        GCMIntentService.sendException(context, param);
        
    }

    @Override
    protected void onMessage(Context context, Intent msg) {

        // The preference defaults to true, so notifications show until it is stored as false.
        boolean shouldShow = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("deliverNotifications", true);
        if (shouldShow) {
            processMessage(context, msg);
            // The lock is taken only when a notification was shown, to wake the screen for it.
            WakeLocker.acquire(context, WAKE_LOCK_DURATION);

        }

        // Acknowledgement runs whether or not a notification was shown; the id is null when the
        // message lacks that extra.
        String id = msg.getStringExtra("x-norteren-id");
        acknowledgeMessage(id);

    }

    @Override
    protected void onRegistered(Context context, String registrationID) {
        sendRegId(context, registrationID);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // Uses the project id read in onCreate; it stays null if that lookup failed.
        return new String[] { projectId };
    }

    @Override
    public void onCreate() {
        // The crash handler is installed before anything else in the service runs, so failures in
        // the meta-data reads below also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            // Only NameNotFoundException is caught. In that case the three fields stay null, so
            // getSenderIds returns a null id and processMessage never takes the hook branch.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            hookClassName = (String) app.metaData.get("hookClassName");
            appId = (String) app.metaData.get("appid");
            Resources resources = this.getResources();
            // projectid holds a string resource id, so the meta-data int is resolved through
            // resources.
            projectId = resources.getString(app.metaData.getInt("projectid"));
        } catch (NameNotFoundException e1) {
            Log.e(TAG, "onCreate error : unable to find meta data in manifest");
        }

    }

    public static void registrarIfNeeded(Context context) {
        // Registration starts only when GCM reports no current registration.
        if (!GCMRegistrar.isRegistered(context)) {
            registrar(context);
        }
    }

    public static void unregistrar(Context context) {
        GCMRegistrar.unregister(context);
    }

    public static boolean sendLocationData(Context context, Map<String, String> params) {
        return sendExtraData("geoloc", context, params, null);
    }

    public static boolean sendLocationData(Context context, Map<String, String> params, AsyncHttpResponseHandler callback) {
        return sendExtraData("geoloc", context, params, callback);
    }

    public static boolean sendException(Context context, Map<String, String> params) {
        return sendExtraData("exception", context, params, null);
    }

    public static boolean sendException(Context context, Map<String, String> params, AsyncHttpResponseHandler callback) {
        return sendExtraData("exception", context, params, callback);
    }

    public static boolean sendBusinessData(Context context, Map<String, String> params) {
        return sendExtraData("business", context, params, null);
    }

    public static boolean sendBusinessData(Context context, Map<String, String> params, AsyncHttpResponseHandler callback) {
        return sendExtraData("business", context, params, callback);
    }

    /**
     * Sends nothing and returns false when StringUtils.equals(prevRegId, regId) is true or when prepareParams
     * returns null. The previous id is sent as "odlToken".
     */
    public static boolean sendRegId(Context context, String regId) {
        // true only means a request was queued; the server's reply goes to a default handler and
        // is not checked.
        boolean result = false;
        String prevRegId = SettingsPrefs.getGcmRegId(context);
        if (!StringUtils.equals(prevRegId, regId)) {
            RequestParams params = prepareParams(context, "system");
            if (params != null) {
                params.put("odlToken", prevRegId);
                // Replaces the stored id that prepareParams put under token, so the request
                // carries the new id as token and the previous one as odlToken.
                params.put("token", regId);
                client.post(CROSSROAD_URL, params, new AsyncHttpResponseHandler());
                result = true;
                
                /* store regID in SharedPrefs */
    	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    	        Editor edit = prefs.edit();
    	        if (regId != null) {
    	        	edit.putString("gcmRegID", regId);
    	        }
    	        edit.commit();
    	        
                
            }
        }
        return result;
    }

    private static void registrar(Context context) {
        // Make sure the device has the proper dependencies.
        int currentApiVersion = Build.VERSION.SDK_INT;
        // These checks run before any GCM call: below API level 8, or without the
        // com.google.android.gsf package, the method throws UnsupportedOperationException.
        if (currentApiVersion < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level " + Build.VERSION_CODES.FROYO + " (instead of " + currentApiVersion + ")");
        }
        PackageManager m = context.getPackageManager();
        try {
            m.getPackageInfo("com.google.android.gsf", 0);
        } catch (NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
        }

        GCMRegistrar.checkManifest(context);
        final String regId = GCMRegistrar.getRegistrationId(context);
        // When the id read back is empty, the project id from meta-data is passed to register, and
        // onRegistered sends the id it hands back. A stored id is sent at once.
        if (regId.equals("")) {
            String projectId;
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Resources resources = context.getResources();
                // Unlike onCreate, a failed lookup here throws IllegalStateException instead of
                // leaving the project id null.
                projectId = resources.getString(app.metaData.getInt("projectid"));
            } catch (NameNotFoundException e1) {
                Log.e(TAG, "unable to find meta data in manifest");
                throw new IllegalStateException();
            }

            GCMRegistrar.register(context, String.valueOf(projectId));
        } else {
            sendRegId(context, regId);
        }
    }

    /**
     * Prepare parameters for the HTTP request
     */
    private static RequestParams prepareParams(Context ctx, String msgType) {
        // Common fields for every outgoing request: the stored registration id, the app id, the OS
        // release, manufacturer, model and the message type.
        RequestParams params = new RequestParams();

        try {
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String appId = (String) app.metaData.get("appid");
            // A missing appid goes to the same catch as a missing package, so both cases return
            // null and callers send nothing.
            if (appId == null) {
                throw new NameNotFoundException();
            }
            
            String regId = SettingsPrefs.getGcmRegId(ctx);
            params.put("token", regId);
            params.put("appid", appId);
            params.put("os", "android " + android.os.Build.VERSION.RELEASE);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("messagetype", msgType);
        } catch (NameNotFoundException e1) {
            Log.e(TAG, "onCreate error : unable to find meta data in manifest");
            params = null;

        }
        return params;
    }

    private static boolean sendExtraData(String type, Context context, Map<String, String> extraParams, AsyncHttpResponseHandler httpListener) {
        boolean result = false;
        try {
            RequestParams params = prepareParams(context, type);
            if (params != null) {
                if (extraParams != null) {
                    // Extras are flattened into one string, each entry written as key=value
                    // followed by ###: {lat=1, lon=2} gives lat=1###lon=2###, in the map's
                    // iteration order.
                    StringBuilder sb = new StringBuilder();
                    Set<Entry<String, String>> entries = extraParams.entrySet();
                    for (Entry<String, String> entry : entries) {
                        sb.append(entry.getKey()).append('=').append(entry.getValue()).append("###");
                    }
                    params.put("extraparams", sb.toString());
                }
                // A null callback falls back to a default handler that ignores the reply.
                client.post(CROSSROAD_URL, params, httpListener != null ? httpListener : new AsyncHttpResponseHandler());
                result = true;
            }
        } catch (Exception e) {
            // Any exception while building or queueing the request is logged and reported as
            // false.
            Log.e(TAG, "", e);
            result = false;
        }
        return result;
    }

    private boolean acknowledgeMessage(String id) {
        boolean result = false;
        // Unlike the static senders, this request carries only the instance app id and the message
        // id, without the common device fields.
        RequestParams params = new RequestParams();
        params.put("appid", appId);
        params.put("messageid", id);

        try {
            client.post(CROSSROAD_URL, params, new AsyncHttpResponseHandler());
            result = true;
        } catch (Exception e) {
            Log.e(TAG, new Date().toString() + e.getMessage());
        }
        return result;
    }

    private void processMessage(Context context, Intent msg) {
        GcmNotification notification = new GcmNotification(msg);

        Builder notificationBuilder = new Builder(context);

        notificationBuilder.setSmallIcon(context.getApplicationContext().getApplicationInfo().icon);
        notificationBuilder.setTicker(notification.getDescription());
        notificationBuilder.setWhen(System.currentTimeMillis());

        int identifier = 1;
        String title = notification.getTitle();
        String desc = notification.getDescription();
        String url = notification.getUrl();
        String sound = notification.getSound();
        String appId = notification.getAppId();
        Intent toLaunch;
        // Title, text, sound and tap target are added only when a hook class is configured and the
        // message's appid equals this app's own. Any other message gets a notification with only
        // icon, ticker, time and vibration, under the fixed id 1.
        if (hookClassName != null && StringUtils.equals(appId, this.appId)) {
            Class<?> notificationMainClass;

            try {
                notificationMainClass = Class.forName(hookClassName);
            } catch (ClassNotFoundException e) {
                // A hook class that cannot be loaded becomes an IllegalStateException, so no
                // notification is posted for that message.
                throw new IllegalStateException("unable to load notification class name " + hookClassName);
            }
            toLaunch = new Intent(this, notificationMainClass);
            toLaunch.putExtra("title", title);
            toLaunch.putExtra("details", desc);
            if (url != null) {
                toLaunch.putExtra("url", url);
            }
            if (sound != null) {
                Resources resources = context.getResources();
                // An unknown sound name gives resource id 0.
                int res = resources.getIdentifier(sound, "raw", context.getPackageName());
                notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + res));
            }

            // Every prefixed extra from the message is passed on to the launched activity under
            // its stripped key.
            Set<Entry<String, String>> extraParams = notification.getExtraParams().entrySet();
            for (Entry<String, String> extra : extraParams) {
                toLaunch.putExtra(extra.getKey(), extra.getValue());
            }

            // The id is the hash of title and description, so a later message with the same pair
            // replaces the earlier notification, and FLAG_UPDATE_CURRENT puts the new extras into
            // the matching PendingIntent.
            identifier = notification.hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, identifier, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(desc);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        // Timings are in milliseconds and start with the delay: no wait, then three 200 ms pulses
        // separated by 100 ms pauses.
        notificationBuilder.setVibrate(new long[] { 0, 200, 100, 200, 100, 200 });

        Notification n = notificationBuilder.getNotification();
        notificationManager.notify(identifier, n);
    }

}
