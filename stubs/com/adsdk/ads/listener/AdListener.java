package com.adsdk.ads.listener;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Stand-in for the ad SDK's listener, under the name its caller imports. The splash hands it to
 * the HTTP client that asks the ad server for the splash ad: an answer reports the ad as loaded,
 * a failure (network error or HTTP status of 300 and up) as failed.
 */
public abstract class AdListener extends AsyncHttpResponseHandler {

    public void onAdLoaded(String html) {
    }

    public void onAdFailed() {
    }

    @Override
    public void onSuccess(String content) {
        onAdLoaded(content);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        onAdFailed();
    }
}
