package fr.welvatro.ofe.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links (ads, web pages, store pages) outside the app.
 */
public final class UrlHandler {

    private UrlHandler() { }

    /**
     * Starts the application that views the URL (browser, store) and returns true: the link is
     * handled here and is not loaded in the calling web view.
     */
    public static boolean handleUrl(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
