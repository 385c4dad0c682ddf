/*
 * Exercises the web view activity and the web dialog through ShadowWebView. It covers loading
 * after the first layout with size and orientation headers, the user agent tagged with the view
 * id, and the last URL saved in preferences. It also covers the loading dialog following progress,
 * back navigation, and routing links to the browser or the view by the external-link flag and a
 * prefix whitelist. The remaining checks are the JavaScript bridge, HTML content when no URL is
 * given, and a dialog that sends other hosts to the browser.
 */
package com.norteren.android.api.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.norteren.android.api.ViewIds;
import com.norteren.android.api.http.HttpHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WKWebViewActivityTest {

    /**
     * JUnit makes a new test object per test, so each test reads the application of its own
     * environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void initializeHelper() {
        // The user agent assertion compares against HttpHelper.getUserAgent, so the helper is set
        // up for this application before each test.
        HttpHelper.initialize(app);
    }

    private WKWebViewActivity open(Intent intent) {
        // buildActivity with the intent hands its extras to the activity; setup runs create,
        // start, resume and visible.
        WKWebViewActivity activity = Robolectric.buildActivity(WKWebViewActivity.class, intent).setup().get();
        // Robolectric's web view provider never reports a changed frame: the first layout's call is made here
        ((WKWebView) activity.findViewById(ViewIds.webView)).onLayout(true, 0, 0, 320, 480);
        return activity;
    }

    @Test
    public void pageLoadsAfterLayoutWithTheViewSizeAndIdInTheUserAgent() {
        WKWebViewActivity activity = open(new Intent(app, WKWebViewActivity.class).putExtra("urlString", "http://pages.example/a"));
        WKWebView webView = (WKWebView) activity.findViewById(ViewIds.webView);
        ShadowWebView shadow = shadowOf(webView);
        // The frame given in open is 320 wide by 480 high, taller than wide, and for that the
        // orientation header holds p.
        assertEquals("http://pages.example/a", shadow.getLastLoadedUrl());
        assertEquals("p", shadow.getLastAdditionalHttpHeaders().get("x-norteren-view-orientation"));
        assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("x-norteren-view-height"));
        // Expected user agent: HttpHelper's value followed by the web view's id between ###
        // markers.
        assertEquals(HttpHelper.getUserAgent() + "###" + ViewIds.webView + "###", webView.getSettings().getUserAgentString());
        // Loading the page also stores its URL under LAST_URL in the default shared preferences.
        assertEquals("http://pages.example/a", PreferenceManager.getDefaultSharedPreferences(app).getString("LAST_URL", null));

        // Progress below 100 shows the loading dialog; reaching 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertTrue(activity.getLoadingDialog().isShowing());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(activity.getLoadingDialog().isShowing());

        // With history available, the activity consumes back (returns true) and turns it into
        // exactly one goBack on the view.
        shadow.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void externalLinksOpenTheBrowserUnlessWhitelisted() {
        // openExternalLink on and one whitelisted prefix: links to other hosts go to the browser
        // unless they start with a listed prefix.
        Intent intent = new Intent(app, WKWebViewActivity.class).putExtra("urlString", "http://pages.example/a")
                .putExtra("openExternalLink", true).putStringArrayListExtra("prefixWhiteList", new ArrayList<String>(Arrays.asList("http://partner.example/")));
        WKWebViewActivity activity = open(intent);
        WKWebView webView = (WKWebView) activity.findViewById(ViewIds.webView);
        ShadowWebView shadow = shadowOf(webView);
        // In this mode, links are kept to the page's host and the page gets the
        // JavaScriptInterface bridge, unlike the default setup in the rotation test.
        assertNotNull(shadow.getJavascriptInterface("JavaScriptInterface"));

        // A host that is neither the page's nor whitelisted is handed out as an ACTION_VIEW intent
        // with the URL as its data.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/x");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/x", browser.getDataString());

        // A whitelisted URL and a URL on the page's own host both load in the view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://partner.example/p");
        assertEquals("http://partner.example/p", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://pages.example/b");
        assertEquals("http://pages.example/b", shadow.getLastLoadedUrl());
        // getNextStartedActivity removes each intent it returns, so null here means neither of the
        // last two links started anything.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLinkFollowedInTheViewGetsNoBridgeAndStaysAfterARotation() {
        WKWebViewActivity activity = open(new Intent(app, WKWebViewActivity.class).putExtra("urlString", "http://pages.example/a"));
        WKWebView webView = (WKWebView) activity.findViewById(ViewIds.webView);
        ShadowWebView shadow = shadowOf(webView);
        // links are not kept to the page's host, so no page gets the native bridge or the files
        assertNull(shadow.getJavascriptInterface("JavaScriptInterface"));
        assertFalse(webView.getSettings().getAllowFileAccess());

        // After following a link and a rotated 480 by 320 layout, the last URL loaded is still
        // that link, not the page named in the intent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/x");
        webView.onLayout(true, 0, 0, 480, 320);
        assertEquals("http://other.example/x", shadow.getLastLoadedUrl());
    }

    @Test
    public void htmlContentIsShownWhenThereIsNoUrl() {
        // With no urlString extra, the content extra is passed to loadData as the page's HTML.
        WKWebViewActivity activity = open(new Intent(app, WKWebViewActivity.class).putExtra("content", "<p>hello</p>"));
        assertEquals("<p>hello</p>", shadowOf((WKWebView) activity.findViewById(ViewIds.webView)).getLastLoadData().data);
    }

    @Test
    public void dialogSendsOtherHostsToTheBrowser() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Arguments are the parent activity, a title, the page URL and 50, which ends up as the
        // dialog window's y position.
        WebDialog dialog = new WebDialog(activity, "Titre", new URL("http://pages.example/a"), 50);
        dialog.show();
        WKWebView webView = (WKWebView) dialog.findViewById(ViewIds.dialogWebView);

        // As in the activity, a link to another host is opened in the browser, through the parent
        // activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/x");
        assertEquals("http://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(50, dialog.getWindow().getAttributes().y);
    }
}
