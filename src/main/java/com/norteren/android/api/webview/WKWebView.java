/*
 * The owning activity stores a url or an html string with setPendingContent. The first layout that
 * changes the view's bounds passes it to loadContent, which sends the measured size and
 * orientation as request headers and records the url as currentUrl and as the last url in
 * settings. Later loads by url go through the loadUrl override, which sends the same headers.
 */
package com.norteren.android.api.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.settings.SettingsPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * ''WebView'' that defers its pending load until the native onLayout has run,
 * so that the view height, width and orientation can be sent as HTTP headers.
 * Every loaded url is saved as the last url in the settings.
 */
public class WKWebView extends WebView{
    /**
     * Starts empty rather than null so the equals check works on the first load.
     */
    private String currentUrl = "";
    private String pendingUrl;
    private String pendingData;

    public WKWebView(Context context, AttributeSet set){
        super(context, set);
    }

    public WKWebView(Context context, AttributeSet set, int defStyle){
        super(context, set, defStyle);
    }

    public final void setPendingContent(String defaultUrl, String defaultData){
        pendingUrl = defaultUrl;
        pendingData = defaultData;
    }

    public final void loadContent(String url, String data){

        // A url equal to the one already shown falls through to the data branch. With (null, null)
        // neither branch runs.
        if(url != null && !currentUrl.equals(url)){
            Map<String, String> headersMap = new HashMap<String, String>();

            float density = getContext().getResources().getDisplayMetrics().scaledDensity;
            // Sizes are in density-independent units, truncated: a 720 px measured width at scaled
            // density 2.0 is sent as "360".
            headersMap.put("x-norteren-view-height" , String.valueOf((int)(getMeasuredHeight()/density)));
            headersMap.put("x-norteren-view-width" , String.valueOf((int)(getMeasuredWidth()/density)));
            headersMap.put("x-norteren-view-orientation", HttpHelper.getOrientation(getContext()) );
            this.loadUrl(url, headersMap);
            currentUrl = url;
            SettingsPrefs.saveLastUrl(getContext(),url);

            this.clearCache(true);
        }else if(data != null){
            // Loads the string as an html page with a utf-8 charset.
            loadData(data, "text/html","utf-8");
        }
    }

    @Override
    public void loadUrl(String url){
        Map<String, String> headersMap = new HashMap<String, String>();

        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Applies the same headers as loadContent to every url load, including links followed
        // through UrlWebViewClient, and skips the duplicate check.
        headersMap.put("x-norteren-view-height" , String.valueOf((int)(getMeasuredHeight()/density)));
        headersMap.put("x-norteren-view-width" , String.valueOf((int)(getMeasuredWidth()/density)));
        headersMap.put("x-norteren-view-orientation", HttpHelper.getOrientation(getContext()) );
        this.loadUrl(url, headersMap);
        currentUrl = url;
        SettingsPrefs.saveLastUrl(getContext(),url);

        this.clearCache(true);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true only when size or position changed, so a plain re-layout does not
        // trigger another load.
        if(changed){
            loadContent(this.pendingUrl, this.pendingData);
            // Loaded once: a later layout (a rotation) keeps the page the user has gone to.
            this.pendingUrl = null;
            this.pendingData = null;
        }
    }

}
