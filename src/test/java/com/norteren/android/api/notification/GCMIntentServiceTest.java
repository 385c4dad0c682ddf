package com.norteren.android.api.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCMIntentServiceTest {

    /** The activity a notification opens (the manifest's hookClassName). */
    public static class Hook extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    private Bundle metaData;

    @Before
    public void setUp() {
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("hookClassName", Hook.class.getName());
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The way GCM hands an intent over: the receiver starts the app's service, which handles it. */
    private void runStartedService() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
    }

    private Intent push(String appId) {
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
        assertTrue(id, id.startsWith(app.getString(com.ouestfrance.emploi.android.R.string.wk_gcm_sender_id) + ":"));

        GCMIntentService.registrarIfNeeded(app);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        // after unregistering, the next start registers again
        GCMIntentService.unregistrar(app);
        runStartedService();
        GCMIntentService.registrarIfNeeded(app);
        runStartedService();
        assertFalse(id.equals(SettingsPrefs.getGcmRegId(app)));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheHook() throws Exception {
        app.sendBroadcast(push("NORTEREN_APP_ID"));
        runStartedService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Vendeur a Nantes", notification.tickerText.toString());
        assertEquals("Nouvelle offre", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.resource://" + app.getPackageName() + "/0", notification.sound.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Hook.class.getName(), tap.getComponent().getClassName());
        assertEquals("Vendeur a Nantes", tap.getStringExtra("details"));
        assertEquals("http://jobs.example/1", tap.getStringExtra("url"));
        assertEquals("42", tap.getStringExtra("ofe_id"));
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(WakeLocker.class, "wakeLock");
        assertTrue(lock.isHeld());
    }

    @Test
    public void otherAppsMessagesGiveABareNotificationAndMutedOnesNone() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(push("ANOTHER_APP"));
        runStartedService();
        Notification bare = shadowOf(manager).getNotification(1);
        assertNull(bare.contentIntent);
        assertNull(bare.extras.getString(Notification.EXTRA_TITLE));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("deliverNotifications", false).commit();
        app.sendBroadcast(push("NORTEREN_APP_ID"));
        runStartedService();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushApiNeedsTheManifestAppId() {
        assertTrue(GCMIntentService.sendBusinessData(app, Collections.singletonMap("cart", "3")));
        metaData.remove("appid");
        assertFalse(GCMIntentService.sendLocationData(app, Collections.singletonMap("lat", "47.2")));
    }
}
