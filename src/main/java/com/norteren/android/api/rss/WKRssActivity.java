/*
 * Base class for native feed screens: during onCreate, after the parent runs, it stores the "url"
 * extra of the launching intent in url for subclasses to use.
 */
package com.norteren.android.api.rss;

import android.os.Bundle;

import com.norteren.android.api.screen.WKNativeActivity;

/**
 * Base class for native RSS screens; reads the feed url from the launching intent.
 */
public abstract class WKRssActivity extends WKNativeActivity{
    protected String url;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        this.url = (String) getIntent().getExtras().get("url");
    }

}
