/*
 * Sends page-view hits to a Xiti log server as fire-and-forget GET requests, using site settings
 * held in static fields that init sets.
 */
package fr.welvatro.ofe.auth;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Xiti page tracker: each tracked page is one hit request to the site's log server.
 */
public final class XitiTracker {

    private static String hitUrl;
    private static String site;
    private static String level2;

    private XitiTracker() { }

    /**
     * @param logServer log server name, e.g. "logc1" for http://logc1.xiti.com
     * @param siteId the site number (s)
     * @param level2Id the level-2 site section (s2)
     */
    public static void init(Context context, String logServer, String siteId, String level2Id) {
        // Calling init again replaces all three values for later hits.
        hitUrl = "http://" + logServer + ".xiti.com/hit.xiti";
        site = siteId;
        level2 = level2Id;
    }

    /**
     * Sends GET hit.xiti?s=site&s2=level2&p=page; the answer (an image) is ignored. Nothing is sent
     * before init.
     */
    public static void track(String page) {
        if (hitUrl != null) {
            RequestParams params = new RequestParams();
            params.put("s", site);
            params.put("s2", level2);
            params.put("p", page);
            // Uses a new client for each hit, with a default response handler that ignores the
            // answer. With s "123", s2 "4" and page "home", the query is s=123&s2=4&p=home.
            new AsyncHttpClient().get(hitUrl, params, new AsyncHttpResponseHandler());
        }
    }
}
