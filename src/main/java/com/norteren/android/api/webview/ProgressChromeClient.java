/*
 * Shows a progress dialog while a page loads and dismisses it at 100 percent. It serves either a
 * WKWebViewActivity or a WebDialog, depending on the constructor used; the other field stays null.
 */
package com.norteren.android.api.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
    private WKWebViewActivity activity;
    private WebDialog dialogHolder;

    public ProgressChromeClient(WKWebViewActivity activity){
        this.activity = activity;
    }

    public ProgressChromeClient(WebDialog webDialog) {
        this.dialogHolder = webDialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The activity branch runs whenever an activity was given; the dialog branch runs only for
        // the WebDialog constructor.
        if(activity != null){
            // Nothing is shown once the activity is finishing, so no dialog opens over a closing
            // screen.
            if (!activity.isFinishing() && !activity.getLoadingDialog().isShowing()) {
                activity.getLoadingDialog().show();
            }
            if (newProgress == 100 && activity.getLoadingDialog() != null)
                activity.getLoadingDialog().dismiss();
        }else if(dialogHolder != null){
            if (!dialogHolder.getProgressDialog().isShowing()) {
                dialogHolder.getProgressDialog().show();
            }
            // Any progress below 100 shows the dialog again if it is hidden, so each new
            // navigation brings it back.
            if (newProgress == 100)
                dialogHolder.getProgressDialog().dismiss();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
