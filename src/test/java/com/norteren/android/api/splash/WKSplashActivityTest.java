/*
 * Registers the splash activity in the shadow package manager with metadata naming the next
 * activity, a display time and an image. It then checks that the splash shows that image, and that
 * after its delay it starts the named activity and finishes itself. The metadata is added before
 * setupActivity because the image is expected as soon as setup returns.
 */
package com.norteren.android.api.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.norteren.android.api.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WKSplashActivityTest {

    /**
     * Empty activity whose class name goes into applicationMainClass; the test only checks that an
     * intent naming it is started.
     */
    public static class Main extends Activity {
    }

    @Test
    public void splashShowsItsImageThenStartsTheMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = WKSplashActivity.class.getName();
        info.packageName = app.getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("applicationMainClass", Main.class.getName());
        info.metaData.putInt("splashTime", 200);
        info.metaData.putString("splashImg", "wk_close");
        // addOrUpdateActivity replaces the package manager's entry for the splash class, so later
        // lookups of its activity info return this bundle.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        WKSplashActivity splash = Robolectric.setupActivity(WKSplashActivity.class);
        assertNotNull(((ImageView) splash.findViewById(ViewIds.splashImage)).getDrawable());

        Intent next = null;
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, so the 200 ms splash delay
        // elapses in real time; the loop stops at the first intent it sees.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // isFinishing turns true once finish has been called, so the splash does not stay behind
        // the activity it launched.
        assertTrue(splash.isFinishing());
    }
}
