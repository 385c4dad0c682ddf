/*
 * Splash screen that takes all of its settings from this activity's manifest meta-data: the class
 * to open next, the wait time and the name of a drawable. It shows that drawable in the splash
 * image view and passes the class and time to a SplashWaitThread, which later finishes this
 * activity and starts the next one.
 */
package com.norteren.android.api.splash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.norteren.android.api.LayoutIds;
import com.norteren.android.api.ViewIds;

/**
 * Splash screen activity
 */
public class WKSplashActivity extends Activity{
    private ImageView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.splashLayout);
        Class applicationClass;
        String splashImage;
        int splashTime;
        Drawable splashImg = null;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            String applicationMainClassName = (String)bundle.get("applicationMainClass");
            // getInt returns 0 when splashTime is absent, and the wait thread then opens the next
            // screen at once.
            splashTime = bundle.getInt("splashTime");
            applicationClass = Class.forName(applicationMainClassName);
            splashImage = (String) bundle.get("splashImg");
            // Looks up the drawable resource in this package by the name stored in splashImg.
            final int resID = getResources().getIdentifier(splashImage, "drawable", getPackageName());
            splashImg = getResources().getDrawable(resID);
            splashView = (ImageView)findViewById(ViewIds.splashImage);
            splashView.setAdjustViewBounds(true);
            splashView.setImageDrawable(splashImg);
            SplashWaitThread splashThread = new SplashWaitThread(this, applicationClass, splashTime);
            splashThread.start();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so the activity fails to start rather than
            // showing a bare splash. Examples are missing meta-data, which gives a null bundle, or
            // a class name that cannot be found.
            throw new IllegalStateException(e);
        }
    }

}
