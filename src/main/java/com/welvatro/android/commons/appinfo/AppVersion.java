/*
 * Reads the version name of the running app's own package from the PackageManager, and returns
 * null when that package is not found.
 */
package com.welvatro.android.commons.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import org.apache.commons.lang3.StringUtils;

public class AppVersion {

    public static final String TAG = AppVersion.class.getSimpleName();

    public static String getVersionName(final Context context) {
        PackageManager pm;
        String versionName = null;

        pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            StringUtils.isEmpty(e.getMessage());
        }
        // Also null when the manifest sets no version name.
        return versionName;
    }
}
