/*
 * Decides where links clicked in a web view go, for either a WKWebViewActivity or a WebDialog.
 * When the activity has openExternalLink set, or always for a dialog, a url matching a white-list
 * prefix loads in place. In the same case, a url that fails to parse or whose host differs from
 * the original url goes to another app through an ACTION_VIEW intent. Every other url loads in the
 * same view.
 */
package com.norteren.android.api.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public final class UrlWebViewClient extends WebViewClient{
    private WKWebViewActivity activity;
    private WebDialog dialog;

    public UrlWebViewClient(WKWebViewActivity activity) {
        this.activity = activity;
    }

    public UrlWebViewClient(WebDialog webDialog) {
        this.dialog = webDialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the activity form clears the cache after each page; the dialog form leaves the
        // cache as it is.
        if (activity != null) {
            activity.clearWebViewCache();
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Resends the form data without asking when a page reached by a POST is reloaded.
        resend.sendToTarget();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ((this.activity != null && this.activity.isOpenExternalLink()) || this.dialog != null) {
            boolean isInUri = false;
            // Only the activity has a white list; a dialog always goes straight to the host check.
            if (this.activity != null && this.activity.getPrefixWhiteList() != null) {
                Iterator iterator = this.activity.getPrefixWhiteList().iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    // Plain, case-sensitive prefix match against the full url, scheme included.
                    if (url.startsWith((String) iterator.next())) {
                        isInUri = true;
                        break;
                    }
                } while (true);
            }
            if (isInUri) {
                view.loadUrl(url);
                return true;
            }
            URL targetUrl = null;
            try {
                targetUrl = new URL(url);
            } catch (MalformedURLException e) {
                Log.e(getClass().getName(), e.getMessage(), e);
            }
            URL originalUrl = null;
            if (this.activity != null) {
                originalUrl = this.activity.getUrl();
            } else {
                originalUrl = this.dialog.getUrl();
            }
            // A null original url, as in an activity started without urlString, skips the host
            // comparison, so then only unparseable urls leave the app.
            if (targetUrl == null
                    || (originalUrl != null && !originalUrl.getHost().equals(
                    targetUrl.getHost()))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if(this.activity != null){
                    activity.startActivity(intent);
                }else{
                    dialog.getContext().startActivity(intent);
                }
                return true;
            }
        }
        // The client loads the url itself and returns true. For a WKWebView this goes through its
        // loadUrl override, which adds the size headers and saves the url.
        view.loadUrl(url);
        return true;
    }
}
