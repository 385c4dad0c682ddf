/*
 * One-shot layout listener. After the web view has been resized, it reports the view's new size
 * and orientation to ClientHandler under the view's id, then unregisters itself so that it runs
 * only once.
 */
package com.norteren.android.api.webview;

import android.view.ViewTreeObserver;

import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.request.proxy.ClientHandler;

final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final WKWebViewActivity activity;

    LayoutSizeListener(WKWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // Update current layout parameters and target
        float density = activity.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        // Pixels are divided by the scaled density and truncated, so a 1280 px height at density
        // 2.0 is sent as "640".
        String height = String.valueOf((int)(activity.webView.getMeasuredHeight()/density));
        String width = String.valueOf((int)(activity.webView.getMeasuredWidth()/density));
        String orientation = HttpHelper.getOrientation(activity.getApplicationContext()) ;

        // The key is the view id, the same id that WKWebViewActivity places in the user agent
        // string.
        ClientHandler.registerWebView(String.valueOf(activity.webView.getId()), width, height, orientation);

        // specific: remove layout listener
        activity.webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
