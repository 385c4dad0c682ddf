/*
 * Sends HTTP GET requests with a composed user agent and gzip support, and also exposes cached
 * screen metrics, the current orientation and HTTP date parsing. initialize must run first: it
 * builds the user agent from the system web view string plus an app suffix, and caches the screen
 * sizes. A non-null userAgent doubles as the initialized flag, so fetch, isNetworkConnected and
 * the getters throw IllegalStateException until initialize has run. startProxy stores a local
 * proxy, and every later fetch is routed through it. All state is static and shared by every
 * caller in the process.
 */
package com.norteren.android.api.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

import com.norteren.android.api.request.proxy.ProxyServer;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class HttpHelper {
    /**
     * Null until initialize runs, and checked as the initialized flag by fetch, isNetworkConnected
     * and each getter.
     */
    private static String userAgent = null;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Taken from scaledDensity, so it includes the user's font scale as well as the screen
     * density.
     */
    private static float density;
    private static int widthDp;
    private static int heightDp;
    /**
     * UTF-8 bytes of the decimal text of each metric, filled once by initialize.
     */
    private static byte[] widthPxBytes;
    private static byte[] heightPxBytes;
    private static byte[] widthDpBytes;
    private static byte[] heightDpBytes;
    private static byte[] densityBytes;

    private static String logTag = "Helper";

    private static ProxyServer proxyConfig;

    /**
     * parseHttpDate tries the three formats in declaration order. Locale.US lets English day and
     * month names parse whatever the device locale is.
     */
    private static SimpleDateFormat rfc1123Format = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    private static SimpleDateFormat ascTimeFormat = new SimpleDateFormat(
            "EEE MMM d HH:mm:ss yyyy", Locale.US);

    private static SimpleDateFormat rfc850Format = new SimpleDateFormat(
            "EEEE, dd-MMM-yy HH:mm:ss z", Locale.US);

    /**
     * Starts the local proxy, and fetch then goes through it.
     */
    public static void startProxy(ProxyServer proxy) {
        proxyConfig = proxy;
        proxy.start();
    }

    /**
     * Returns null instead of throwing when the request fails. It throws only before the request
     * starts, when initialize has not run or url is null.
     */
    public static HttpResult fetch(String url, Map params) {
        return executeGet(url, params);
    }

    private static HttpResult executeGet(String url, Map params) {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        if (url == null) {
            throw new IllegalArgumentException("need url");
        }
        HttpResult response = null;
        // A new client is made for each call, so no connections are reused between fetches.
        HttpClient client = new DefaultHttpClient();
        try {
            // The 30000 ms connect and read timeouts are set only on the direct path. Proxied
            // requests keep the client's default timeouts.
            if (proxyConfig == null) {
                client.getParams().setParameter(
                        HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
                client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
            } else {
                // route the request through the local proxy
                HttpHost host = new HttpHost("127.0.0.1", proxyConfig.getPort());
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }
            HttpGet get;
            List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
            if (params != null) {
                // The map is raw, so keys and values are cast to String. A non-String entry throws
                // ClassCastException inside the try, which is logged, and the call returns null.
                for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
                    reqParams.add(new BasicNameValuePair((String) entry.getKey(),
                            (String) entry.getValue()));
                }
                // Form-encodes the pairs in the map's iteration order: a=1 and b=x y become
                // "a=1&b=x+y". An empty map still appends a bare "?".
                String formatedParams = URLEncodedUtils.format(reqParams, "utf-8");
                get = new HttpGet(url.trim() + "?" + formatedParams);
            }
            else {
                get = new HttpGet(url.trim());
            }
            // Both x-norteren headers are always sent with the value "false".
            get.setHeader("accept-language", "fr-FR");
            get.setHeader("User-Agent", userAgent);
            get.setHeader(new BasicHeader("x-norteren-usecache", String
                    .valueOf(false)));
            get.setHeader(new BasicHeader("x-norteren-usestat", String
                    .valueOf(false)));
            // Adds a gzip Accept-Encoding header. getUngzippedContent below wraps the body in a
            // gzip decoder only when the response declares gzip encoding.
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);
            HttpResponse httpResponse = client.execute(get);
            response = new HttpResult(httpResponse.getAllHeaders(), AndroidHttpClient
                    .getUngzippedContent(httpResponse.getEntity()));
        } catch (Exception e) {
            // Any failure in building, sending or reading is logged with its stack trace, and
            // response stays null.
            Log.e(logTag, ExceptionUtils.getStackTrace(e));
        }
        return response;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false otherwise. It requires
     * initialize even though it does not use the user agent.
     */
    public static boolean isNetworkConnected(Context context) {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            Log.w(logTag, "No network connectivity !");
        } else {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            Log.w(logTag, "No network connectivity !");
        }
        return false;
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        return userAgent;
    }

    /**
     * Runs its body only once per process. Later calls do nothing, even with a different context.
     */
    public static void initialize(Context context) {
        if (userAgent == null) {
            String userAgentSystem;
            Constructor<WebSettings> constructor = null;
            try {
                // read the default user agent without creating a WebView
                constructor = WebSettings.class.getDeclaredConstructor(
                        Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    // A null WebView is passed, so only the settings object is built and its
                    // default user agent string is read.
                    WebSettings settings = constructor.newInstance(context, null);
                    userAgentSystem = settings.getUserAgentString();
                }
                finally {
                    constructor.setAccessible(false);
                }
            }
            catch (Exception e) {
                // Any failure in the reflective path falls back to building a real WebView just to
                // read its settings.
                userAgentSystem = new WebView(context).getSettings().getUserAgentString();
            }
            // Stays empty if the package lookup fails, which gives "WKHybridApp/Norteren//" followed
            // by the package name.
            String version = "";
            try {
                version = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.e(logTag, e.getMessage());
            }
            String norteren = "WKHybridApp/Norteren/" + version + "/"
                    + context.getPackageName();
            // Setting userAgent here marks the helper as initialized before the metrics below are
            // computed.
            userAgent = userAgentSystem + " " + norteren;

            try {
                density = context.getResources().getDisplayMetrics().scaledDensity;
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                // The cast truncates: 1080 px at density 3.0 gives 360, and at 2.625 gives 411.43,
                // stored as 411.
                widthDp = (int) (screenWidth / density);
                heightDp = (int) (screenHeight / density);
                // String.valueOf keeps the float form, so a density of 3.0 is stored as the bytes
                // of "3.0".
                densityBytes = String.valueOf(density).getBytes("utf8");
                widthPxBytes = String.valueOf(screenWidth).getBytes("utf8");
                heightPxBytes = String.valueOf(screenHeight).getBytes("utf8");
                widthDpBytes = String.valueOf(widthDp).getBytes("utf8");
                heightDpBytes = String.valueOf(heightDp).getBytes("utf8");
            }
            catch (UnsupportedEncodingException e) {
                //could not happen
            }
        }
    }

    public static byte[] getWidthDpBytes() {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        return widthDpBytes;
    }

    public static byte[] getHeightDpBytes() {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        return heightDpBytes;
    }

    public static byte[] getDensityBytes() {
        if (userAgent == null) {
            throw new IllegalStateException("helper must be initialized");
        }
        return densityBytes;
    }

    /**
     * Does not need initialize, because it reads the current default display each time instead of
     * the cached sizes.
     */
    public static String getOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Portrait "p" only when height is strictly greater than width: 1080x1920 gives "p", while
        // a square screen gives "l".
        return metrics.heightPixels > metrics.widthPixels ? "p" : "l";
    }

    /**
     * Returns epoch milliseconds, or 0 for null input or text that none of the three formats
     * accepts.
     */
    public static long parseHttpDate(String httpDate) {
        if (httpDate == null) {
            return 0;
        }
        // rfc1123 variant
        Date date;
        try {
            date = rfc1123Format.parse(httpDate);
            return date.getTime();
        }
        catch (ParseException e) {
        }

        // asctime variant
        try {
            date = ascTimeFormat.parse(httpDate);
            return date.getTime();
        }
        catch (ParseException e) {
        }

        // rfc850 variant
        try {
            date = rfc850Format.parse(httpDate);
            return date.getTime();
        }
        catch (ParseException ex) {
            return 0;
        }
    }

}
