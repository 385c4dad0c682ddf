/*
 * Robolectric tests of the push service: registration, incoming push messages, and the business
 * and location data calls. Each is checked through the forms that StubServer records for the
 * push.example host. Messages travel as the platform hands them over: a broadcast or registrar
 * call makes the receiver start GCMIntentService, which runStartedService builds and runs until it
 * stops itself. The static crossroad helper polls the recorded forms and is reused by other test
 * classes. setUp clears the recorder and captures the manifest meta-data, so a test can remove the
 * app id.
 */
package com.norteren.android.api.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.norteren.android.api.settings.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Captured at construction and restored after each test, so a handler installed during one
     * test does not reach the next.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    private Bundle metaData;

    @BeforeClass
    public static void startStandIns() {
        // Started once for the class; each test only resets what has been recorded.
        StubServer.start();
    }

    /** The forms the push crossroad has received, once there are n. */
    public static List<JSONObject> crossroad(int n) throws Exception {
        JSONArray records = new JSONArray();
        // Polls every 50 ms for up to 10 s until n records have arrived. It can stop short, and
        // the size assertion below then fails.
        for (int i = 0; i < 200 && records.length() < n; i++) {
            Thread.sleep(50);
            records = new JSONArray(StubServer.received("push.example"));
        }
        List<JSONObject> forms = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            // Every record must target /gcmfrontlayer; only its form part is returned.
            assertEquals("/gcmfrontlayer", records.getJSONObject(i).getString("path"));
            forms.add(records.getJSONObject(i).getJSONObject("form"));
        }
        // Exactly n are required, so an extra form fails the test too.
        assertEquals(n, forms.size());
        return forms;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        // The package's live meta-data bundle, so a removal here is seen by code that reads the
        // manifest values.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The way GCM hands an intent over: the receiver starts the app's service, which handles it. */
    private void runStartedService() throws InterruptedException {
        // Idling delivers the pending broadcast or call, after which a start request for the
        // service is waiting.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // Waits up to 10 s for the service to stop itself, which marks its work as done.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
    }

    private Intent push(String appId) {
        // The appid decides whether the message belongs to this app. x-norteren-id is echoed in
        // the acknowledgement, and extraofe_id reaches the tap intent as ofe_id.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", "Nouvelle offre").putExtra("desc", "Vendeur a Nantes").putExtra("url", "http://jobs.example/1")
                .putExtra("sound", "beep").putExtra("appid", appId).putExtra("x-norteren-id", "m1").putExtra("extraofe_id", "42");
    }

    @Test
    public void registrationStoresTheIdHandedBackOnce() throws Exception {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);

        GCMIntentService.registrarIfNeeded(app);
        runStartedService();
        String id = SettingsPrefs.getGcmRegId(app);
        // The id handed back starts with the sender id and a colon, and the same id is reported as
        // the token.
        assertTrue(id, id.startsWith(app.getString(com.ouestfrance.emploi.android.R.string.wk_gcm_sender_id) + ":"));
        JSONObject registration = crossroad(1).get(0);
        assertEquals("system", registration.getString("messagetype"));
        assertEquals(id, registration.getString("token"));
        assertEquals("NORTEREN_APP_ID", registration.getString("appid"));
        assertTrue(registration.getString("os").startsWith("android "));

        // With an id already stored, a second call starts no service.
        GCMIntentService.registrarIfNeeded(app);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        // after unregistering, the next start registers again
        GCMIntentService.unregistrar(app);
        runStartedService();
        GCMIntentService.registrarIfNeeded(app);
        runStartedService();
        String newId = SettingsPrefs.getGcmRegId(app);
        assertFalse(id.equals(newId));
        // Either of the two recorded reports may carry the new token, so both are searched.
        boolean reported = false;
        for (JSONObject report : crossroad(2)) {
            reported |= newId.equals(report.getString("token"));
        }
        assertTrue(reported);
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheHook() throws Exception {
        app.sendBroadcast(push("NORTEREN_APP_ID"));
        runStartedService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The ticker comes from desc and the title from title, while the sound extra gives a
        // resource URI ending in 0.
        assertEquals("Vendeur a Nantes", notification.tickerText.toString());
        assertEquals("Nouvelle offre", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.resource://" + app.getPackageName() + "/0", notification.sound.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // the manifest's hookClassName: the app's splash, which reads url and ofe_id
        assertEquals("fr.welvatro.ofe.ActivitySplash", tap.getComponent().getClassName());
        assertEquals("Vendeur a Nantes", tap.getStringExtra("details"));
        assertEquals("http://jobs.example/1", tap.getStringExtra("url"));
        assertEquals("42", tap.getStringExtra("ofe_id"));
        // The static wake lock is still held once the notification is shown.
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(WakeLocker.class, "wakeLock");
        assertTrue(lock.isHeld());
        // The message is acknowledged to the crossroad with its message id and app id.
        JSONObject ack = crossroad(1).get(0);
        assertEquals("m1", ack.getString("messageid"));
        assertEquals("NORTEREN_APP_ID", ack.getString("appid"));
    }

    @Test
    public void otherAppsMessagesGiveABareNotificationAndMutedOnesNone() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(push("ANOTHER_APP"));
        runStartedService();
        // A message for another app gets a notification with id 1 but no tap intent and no title.
        Notification bare = shadowOf(manager).getNotification(1);
        assertNull(bare.contentIntent);
        assertNull(bare.extras.getString(Notification.EXTRA_TITLE));

        // With delivery turned off, the second message adds no notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("deliverNotifications", false).commit();
        app.sendBroadcast(push("NORTEREN_APP_ID"));
        runStartedService();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // both messages are acknowledged, the muted one too
        crossroad(2);
    }

    @Test
    public void pushApiSendsTheCallersDataWithTheManifestAppId() throws Exception {
        // The business data goes out as extraparams, with each pair written as key=value###.
        assertTrue(GCMIntentService.sendBusinessData(app, Collections.singletonMap("cart", "3")));
        JSONObject business = crossroad(1).get(0);
        assertEquals("business", business.getString("messagetype"));
        assertEquals("cart=3###", business.getString("extraparams"));

        // Without the manifest appid, sending fails and returns false.
        metaData.remove("appid");
        assertFalse(GCMIntentService.sendLocationData(app, Collections.singletonMap("lat", "47.2")));
    }

    @Test
    public void requestsWithoutAListenerKeepReachingTheCrossroad() throws Exception {
        // more than the shared client's ten connections to one host
        for (int i = 0; i < 12; i++) {
            assertTrue(GCMIntentService.sendBusinessData(app, Collections.singletonMap("n", String.valueOf(i))));
        }
        // All twelve forms must arrive within the 10 s polling limit.
        crossroad(12);
    }
}
