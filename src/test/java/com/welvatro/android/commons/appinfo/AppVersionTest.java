/*
 * Checks that AppVersion returns the version name of the running application's package, which is
 * 1.0 in this test setup.
 */
package com.welvatro.android.commons.appinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionTest {

    @Test
    public void versionNameComesFromTheManifest() {
        assertEquals("1.0", AppVersion.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
