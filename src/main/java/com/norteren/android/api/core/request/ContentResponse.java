/*
 * Carries the parts of one origin response to whatever reads them. Only the constructor sets the
 * fields, and there are no setters, so after that they are only read.
 */
package com.norteren.android.api.core.request;

import java.io.InputStream;

/**
 * Describes one origin response read by the proxy: the bytes read so far (headers, plus the whole
 * body when the origin closes), the content type, status code and date, whether it may be cached
 * and whether the origin keeps the connection alive.
 */
public final class ContentResponse {

	private byte[] content;

	/**
	 * Kept apart from content, so nothing here makes it equal content.length.
	 */
	private int contentLength;

	private String mimeType;

	private int responseCode;

	private boolean cacheable;

	private String date;

	private boolean keepAlive;

	private InputStream stream;

	/**
	 * Stores each argument as given. Nothing is validated, and the content array is not copied, so
	 * getContent hands back the caller's own array.
	 */
	public ContentResponse(final byte[] content, final int contentLength,
			final String mimeType, final int responseCode,
			final boolean cacheable, final String date,
			final boolean keepAlive, final InputStream stream) {
		this.content = content;
		this.contentLength = contentLength;
		this.mimeType = mimeType;
		this.responseCode = responseCode;
		this.cacheable = cacheable;
		this.date = date;
		this.keepAlive = keepAlive;
		this.stream = stream;
	}

	public final byte[] getContent() {
		return content;
	}

	public final int getContentLength() {
		return contentLength;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final int getResponseCode() {
		return responseCode;
	}

	public final boolean isCacheable() {
		return cacheable;
	}

	public final String getDate() {
		return date;
	}

	public final boolean isKeepAlive() {
		return keepAlive;
	}

}
