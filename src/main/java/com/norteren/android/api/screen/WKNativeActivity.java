package com.norteren.android.api.screen;

import android.app.Activity;

/**
 * Base class for native screens.
 */
public abstract class WKNativeActivity extends Activity{
}
