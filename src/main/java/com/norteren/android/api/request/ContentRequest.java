/*
 * Holds one rewritten client request as built by ClientHandler.readRequest: the raw bytes to
 * forward, the URL, the origin host and port, and flags for cache and stats use. The constructor
 * splits a port off the host, and getCacheKey derives the key used for cache reads and writes.
 */
package com.norteren.android.api.request;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

public final class ContentRequest {

	private static String TAG = "ContentRequest";

	private boolean useStats;

	private byte[] data;

	private int length;

	private boolean useCache;

	private String url;

	private String host;

	private int port = 80;

	private boolean cacheable;

	private boolean landscape;

	private String webViewId;

	public ContentRequest(final byte[] data, final int length, final String url,
			String host, final boolean cacheable, final boolean useCache,
			final boolean useStats, final boolean landscape,
			final String webViewId) {
		super();
		this.data = data;
		this.length = length;
		this.url = url;
		this.host = host;
		this.cacheable = cacheable;
		this.useCache = useCache;
		this.useStats = useStats;
		this.landscape = landscape;
		this.webViewId = webViewId;
		// A host of "example.com:8080" becomes host "example.com" and port 8080. If the text after
		// the colon is not a number, the error is logged, the port stays 80 and the host is still
		// cut at the colon. A colon at index 0 leaves the host unchanged.
		if (host != null) {
			int i = host.indexOf(":");
			if (i > 0) {
				// get port
				try {
					this.port = Integer.parseInt(host.substring(i + 1));
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				this.host = host.substring(0, i);
			}
		}
	}

	public final int getPort() {
		return port;
	}

	public final byte[] getBody() {
		return data;
	}

	public final String getUrl() {
		return url;
	}

	public final String getHost() {
		return host;
	}

	public final boolean isCacheable() {
		return cacheable;
	}

	public final boolean isUseStats() {
		return useStats;
	}

	public final boolean isUseCache() {
		return useCache;
	}

	public final String getCacheKey() {
		// With no separator the parts are simply concatenated, so landscape requests get their own
		// entry: "/a" gives "/a" in portrait and "/a|#$l" in landscape.
		return StringUtils.join(new String[] { url, landscape ? "|#$l" : "" });
	}

}
