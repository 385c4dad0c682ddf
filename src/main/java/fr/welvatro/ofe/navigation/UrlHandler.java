/*
 * Hands a URL to whatever installed application views it and always reports the link as handled,
 * so a calling web view never loads it itself.
 */
package fr.welvatro.ofe.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links (ads, web pages, store pages) outside the app.
 */
public final class UrlHandler {

    private UrlHandler() { }

    /**
     * Starts the application that views the URL (browser, store) and returns true: the link is
     * handled here and is not loaded in the calling web view, nor opened when no application
     * views it.
     */
    public static boolean handleUrl(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing on the device views this link
        }
        // True is returned even when no viewer was found, so the caller cannot tell a started
        // viewer from a link that went nowhere.
        return true;
    }
}
