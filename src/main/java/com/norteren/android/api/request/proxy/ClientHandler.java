/*
 * Serves one accepted client connection on its own thread. It reads and rewrites the request, then
 * writes a cached copy if a fresh one exists. Otherwise it connects to the origin, forwards the
 * request and reads the response. When the origin does not keep the connection alive and the URL
 * is cacheable, the full response is buffered, optionally saved and written back. Otherwise two
 * StreamPipe threads take over both connections until one side ends. The static webViewParams map
 * is shared by every handler and remembers view sizes per webview id and orientation.
 */
package com.norteren.android.api.request.proxy;

import android.content.Context;
import android.util.Log;

import com.norteren.android.api.cache.dao.CacheEntry;
import com.norteren.android.api.cache.dao.HttpCacheDatabase;
import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.request.ContentRequest;
import com.norteren.android.api.core.request.ContentResponse;
import com.norteren.android.api.stats.StatsTracker;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

public final class ClientHandler extends Thread {
	private static String TAG = "ProxyThread";

	private static byte[] CRLF = "\r\n".getBytes();

	private static byte[] COOKIE_PREFIX = "cookie: ".getBytes();

	private static byte[] DEVICE_INFO_PREFIX = "x-norteren-device-infos=1-"
			.getBytes();

	private static byte[] DASH = "-".getBytes();

	private static String CONNECTION_CLOSE = "Connection: close";

	/**
	 * Used both to replace a client's Connection header and to append one when the client sent
	 * none.
	 */
	private static byte[] CONNECTION_CLOSE_BYTES = "Connection: close".getBytes();

	private static String USER_AGENT_HEADER = "User-Agent";

	/**
	 * Static and reached by every handler thread, hence the synchronized wrapper. Keys come from
	 * webViewKey, and each value maps the three x-norteren-view header names to their values.
	 */
	private static Map webViewParams;

	static {
		webViewParams = Collections.synchronizedMap(new HashMap());
	}

	private Socket socket;

	private HttpCacheDatabase cache;

	private Context context;

	private int timeout;

	private ProxyServer server;

	public ClientHandler(Socket socket, HttpCacheDatabase cache, Context context, ProxyServer server, int timeout) {
		this.context = context;
		this.socket = socket;
		this.cache = cache;
		this.server = server;
		this.timeout = timeout;
	}

	@Override
	public final void run() {
		try {
			BufferedInputStream clientRequest = new BufferedInputStream(
					socket.getInputStream());
			BufferedOutputStream clientResponse = new BufferedOutputStream(
					socket.getOutputStream());
			boolean keepAlive = false;
			// Set once the pipes own the connection.
			boolean piped = false;
			// readRequest catches its own errors and still returns a ContentRequest built from
			// whatever was read.
			ContentRequest contentRequest = this.readRequest(clientRequest);
			// Without a cache lookup this placeholder is what the freshness test below runs on.
			CacheEntry cacheEntry = HttpCacheDatabase.EMPTY_ENTRY;
			if (contentRequest.isUseCache() && server.isCacheMode()) {
				cacheEntry = this.cache.load(contentRequest.getCacheKey());
			}
			// An entry counts as fresh while the current time is not later than its expiration
			// date, so an expiry equal to now is still served.
			if (cacheEntry.getContent() != null
					&& !(System.currentTimeMillis() > cacheEntry.getExpirationDate() ? true
							: false)) {
				ClientHandler.recordTextStat(
						contentRequest.isUseStats(),
						cacheEntry.getMimeType(), contentRequest.getUrl());
				try {
					clientResponse.write(cacheEntry.getContent(), 0,
							cacheEntry.getContent().length);
				} catch (Exception e) {
					cache.delete(contentRequest.getUrl());
				}
			} else
				try {
					// When offline, the else-if branch below writes a 404 only if no cached
					// content was loaded. With stale cached content, nothing is written before the
					// connection is closed.
					if (HttpHelper.isNetworkConnected(context)) {
						Socket serverSocket = new Socket(
								contentRequest.getHost(),
								contentRequest.getPort());
						serverSocket.setSoTimeout(timeout);
						BufferedInputStream serverResponse = new BufferedInputStream(
								serverSocket.getInputStream());
						BufferedOutputStream serverRequest = new BufferedOutputStream(
								serverSocket.getOutputStream());
						// The forwarded bytes are the rebuilt request: rewritten headers, the
						// device-info cookie line and any body bytes already available.
						serverRequest.write(contentRequest.getBody(), 0,
								contentRequest.getBody().length);
						serverRequest.flush();
						// readResponse keeps the headers, and reads the body to the end only when
						// the origin did not answer keep-alive.
						ContentResponse contentResponse = this
								.readResponse(serverResponse);
						ClientHandler.recordTextStat(
								contentRequest.isUseStats(),
								contentResponse.getMimeType(),
								contentRequest.getUrl());
						keepAlive = contentResponse.isKeepAlive();
						// The buffered path needs both a closing origin and a URL that matched a
						// cache pattern. Everything else is piped.
						if (!keepAlive && contentRequest.isCacheable()) {
							if (contentResponse.isCacheable()
									&& contentRequest.isUseCache()
									&& server.isCacheMode()) {
								// A non-200 status or missing content is never saved. The status
								// and the full forwarded request are logged instead.
								if (contentResponse.getResponseCode() != 200
										|| contentResponse.getContent() == null) {
									if (contentResponse.getResponseCode() != 200) {
										Log.w(TAG,
												"cache is request but responseCode="
														+ contentResponse
																.getResponseCode());
										Log.w(TAG,
												new String(contentRequest
														.getBody()));
									} else if (contentResponse.getContent() == null) {
										Log.w(TAG,
												"cache is request but response content is null");
										Log.w(TAG,
												new String(contentRequest
														.getBody()));
									}
								} else {
									// The key includes the landscape suffix. The expiry comes from
									// the server's per-URL TTL rules.
									cache.save(contentRequest.getCacheKey(),
											contentResponse.getContent(),
											contentResponse.getContentLength(),
											contentResponse.getMimeType(),
											HttpHelper.parseHttpDate(contentResponse.getDate()), server
													.computeExpiry(contentRequest
															.getUrl()));
								}
							}
							// The whole response is already in memory, so the origin connection
							// can be closed before replying to the client.
							serverResponse.close();
							serverRequest.flush();
							serverRequest.close();
							try {
								// A failed write to the client is ignored. The client streams are
								// still closed after the branch.
								clientResponse.write(
										contentResponse.getContent(),
										0,
										contentResponse.getContent().length);
							} catch (Exception e) {
							}
						} else {
							// keep-alive or non-cacheable: pipe both directions until one side ends.
							// The barrier has one party, so the first pipe to end closes both
							// connections: the origin was asked to close, and its end ends the
							// client's connection too, whose next request comes on a new one.
							piped = true;
							CyclicBarrier barrier = new CyclicBarrier(
									1,
									new ConnectionCloser(serverResponse,
											serverRequest, clientRequest,
											clientResponse, socket));
							// Bytes the client sends after the headers, including any body not yet
							// available during readRequest, reach the origin through this pipe.
							new StreamPipe(this.getName() + ":client->server",
									clientRequest,
									serverRequest,
									null,
									barrier).start();
							// readResponse already consumed the status line, the headers and
							// possibly part of the body, so these bytes go out first to give the
							// client the complete response.
							new StreamPipe(this.getName() + ":server->client", serverResponse,
									clientResponse, contentResponse.getContent(), barrier)
									.start();
						}
					} else if (cacheEntry.getContent() == null) {
						// The literal is ASCII, so its character count equals its byte count.
						clientResponse
								.write("HTTP/1.0 404\nContent Type: text/plain\n\nError connecting to the server:\n no network \n"
										.getBytes(),
										0,
										("HTTP/1.0 404\nContent Type: text/plain\n\nError connecting to the server:\n no network \n")
												.length());
					}
				} catch (IOException e) {
					// Covers failures to connect or to send the request. readResponse reports its
					// own failures as a 500 code inside the response.
					String errorMessage = e.getMessage();
					String response = "HTTP/1.0 500\nContent Type: text/plain\n\nError connecting to the server:\n"
							+ errorMessage + "\n";
					clientResponse.write(response.getBytes(), 0,
							response.length());
				}
			// Piped connections belong to the StreamPipe threads and their ConnectionCloser.
			// Closing here would cut off the streams still being copied.
			if (piped) {
				;
			} else {
				clientResponse.flush();
				clientResponse.close();
				clientRequest.close();
				socket.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in ProxyThread: " + e.getMessage(), e);
		}
	}

	private static void recordTextStat(final boolean tracking,
			final String mimeType, final String url) {
		if (tracking && mimeType.startsWith("text/")) {
			StatsTracker.trackPage(url);
		}
	}

	/**
	 * Rebuilds the request. x-norteren-* headers are consumed, not forwarded. The webview id is taken
	 * out of the User-Agent, Connection is forced to close, and a device-info cookie line is
	 * appended. Finally any body bytes already available are copied.
	 */
	private ContentRequest readRequest(final InputStream inputStream) {
		int cacheable = 0;
		String url = "";
		String method = null;
		boolean useCache = true;
		boolean useStats = true;
		String host = null;
		String webViewId = null;
		String orientation = null;
		String widthDp = null;
		String heightDp = null;
		boolean hasConnection = false;

		ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
		try {
			// The request line is forwarded verbatim. Its first two space-separated tokens give
			// the method and URL, so "GET /a/b HTTP/1.1" yields GET and "/a/b".
			HeaderLine line = this.readLine(inputStream);
			if (line.text != null) {
				arrayout.write(line.raw);
				arrayout.write(CRLF);
				int spaceAt = line.text.indexOf(" ");
				if (spaceAt >= 0) {
					int spaceAt2 = line.text.indexOf(" ", spaceAt + 1);
					method = line.text.substring(0, spaceAt);
					url = line.text.substring(spaceAt + 1, spaceAt2);
				}
			}
			// Cache use defaults to GET requests on pattern-matched URLs. A later x-norteren-usecache
			// header overrides it either way.
			cacheable = server.matchesAnyPattern(url) ? 1 : 0;
			// The empty branch keeps useCache at its default of true. Only a pattern match
			// combined with GET gets there.
			if (cacheable != 0 && StringUtils.equals(method, "GET")) {
				;
			} else {
				useCache = false;
			}
			line = this.readLine(inputStream);
			// Reads header lines until the blank line that ends the headers, or until the end of
			// the stream.
			while (line.text != null && line.text.length() != 0) {
				// Only the final else branch writes to arrayout, so none of these x-norteren
				// headers reach the origin. Boolean.valueOf is true only for "true" in any case,
				// so any other value turns the flag off.
				if (line.text.indexOf("x-norteren-usecache") >= 0) {
					// The +2 skips the ": " after the header name, which must start the line.
					useCache = Boolean.valueOf(line.text.substring("x-norteren-usecache".length() + 2));
				} else if (line.text.indexOf("x-norteren-usestat") >= 0) {
					useStats = Boolean.valueOf(line.text.substring("x-norteren-usestat".length() + 2));
				} else if (line.text.indexOf("x-norteren-view-height") >= 0) {
					heightDp = line.text.substring("x-norteren-view-height".length() + 2);
				} else if (line.text.indexOf("x-norteren-view-width") >= 0) {
					widthDp = line.text.substring("x-norteren-view-width".length() + 2);
				} else if (line.text.indexOf("x-norteren-view-orientation") >= 0) {
					orientation = line.text.substring("x-norteren-view-orientation".length() + 2);
				} else {
					if (line.text.indexOf(USER_AGENT_HEADER) >= 0) {
						// the webview id is carried between "###" markers in the user agent
						int uaInfoAt = line.text.indexOf("###");
						if (uaInfoAt >= 0) {
							// With "User-Agent: UA###w1###", userAgent is "UA###w1###",
							// realUserAgent is "UA" and webViewId is "w1", which lies between the
							// first and last markers. The forwarded line becomes "User-Agent: UA",
							// and anything after the last marker is dropped.
							String userAgent = line.text.substring(USER_AGENT_HEADER.length() + 2);
							int uaInfoAt2 = line.text.lastIndexOf("###");
							String realUserAgent = userAgent.substring(0, userAgent.indexOf("###"));
							webViewId = line.text.substring(uaInfoAt + 3, uaInfoAt2);
							line.text = StringUtils.join(new String[] { USER_AGENT_HEADER, ": ", realUserAgent });
							line.raw = line.text.getBytes();
						}
					} else {
						int hostAt = line.text.indexOf("Host:");
						if (hostAt >= 0) {
							// The value may still carry a port, which the ContentRequest
							// constructor splits off. The Host line itself is forwarded unchanged.
							host = line.text.substring(hostAt + 5).trim();
						} else if (line.text.indexOf("Connection:") >= 0) {
							// Together with the append below, the forwarded request carries
							// exactly one Connection: close line, whatever the client sent.
							hasConnection = true;
							line.text = CONNECTION_CLOSE;
							line.raw = CONNECTION_CLOSE_BYTES;
						}
					}
					arrayout.write(line.raw);
					arrayout.write(CRLF);
				}
				line = this.readLine(inputStream);
			}
			if (!hasConnection) {
				arrayout.write(CONNECTION_CLOSE_BYTES);
				arrayout.write(CRLF);
			}
			// A request with a webview id and size headers registers those sizes. One without them
			// reuses the sizes registered for the current device orientation. An unknown id is
			// logged and the device sizes stand in, so the request is still completed below.
			if (webViewId != null) {
				if (heightDp == null) {
					String currentOrientation = HttpHelper.getOrientation(context);
					Map params = (Map) webViewParams
							.get(webViewKey(webViewId, currentOrientation));
					if (params != null) {
						widthDp = (String) params.get("x-norteren-view-width");
						heightDp = (String) params.get("x-norteren-view-height");
						orientation = (String) params
								.get("x-norteren-view-orientation");
					} else {
						Log.e(TAG, "invalid webview id value " + webViewId);
					}
				} else {
					// Sizes are registered under the orientation the request reported. The lookup
					// above uses the device's current orientation from HttpHelper.
					ClientHandler.registerWebView(webViewId, widthDp, heightDp,
							orientation);
				}
			}
			// Emits "cookie: x-norteren-device-infos=1-<width>-<height>-<density>-<orientation>".
			// Missing sizes fall back to device values, and a missing orientation to "?".
			arrayout.write(COOKIE_PREFIX);
			arrayout.write(DEVICE_INFO_PREFIX);
			if (widthDp == null) {
				arrayout.write(HttpHelper.getWidthDpBytes());
			} else {
				arrayout.write(widthDp.getBytes());
			}
			arrayout.write(DASH);
			if (heightDp == null) {
				arrayout.write(HttpHelper.getHeightDpBytes());
			} else {
				arrayout.write(heightDp.getBytes());
			}
			arrayout.write(DASH);
			// The density always comes from the device, since no request header supplies one.
			arrayout.write(HttpHelper.getDensityBytes());
			arrayout.write(DASH);
			if (orientation == null) {
				arrayout.write("?".getBytes());
			} else {
				arrayout.write(orientation.getBytes());
			}
			arrayout.write(CRLF);
			// The second CRLF is the blank line that ends the header block.
			arrayout.write(CRLF);
			if (!line.endOfStream) {
				// available() counts only bytes readable without blocking, so a body still in
				// transit is not included here.
				if (inputStream.available() > 0) {
					while (inputStream.available() > 0) {
						int inchar = inputStream.read();
						if (inchar != -1) {
							arrayout.write(inchar);
						} else {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// On failure the request is built from the defaults and what was gathered, such as url
			// "" when the request line was never read.
			Log.e(TAG, "Error getting HTTP data: " + e.getMessage(), e);
		}
		// Landscape is set only for the exact orientation value "l". It selects the cache key
		// suffix.
		return new ContentRequest(arrayout.toByteArray(), arrayout.size(), url,
				host, cacheable != 0, useCache, useStats,
				StringUtils.equals(orientation, "l"), webViewId);
	}

	/**
	 * StringUtils.join with no separator concatenates, so ("w1", "p") gives "w1|p".
	 */
	private static String webViewKey(final String webViewId, final String orientation) {
		return StringUtils.join(new String[] { webViewId, "|", orientation });
	}

	/**
	 * Public so the view sizes can be registered without a proxied request. A second call with the
	 * same id and orientation replaces the earlier sizes.
	 */
	public static void registerWebView(final String webViewId, final String width, final String height, final String orientation) {
		Map params = new HashMap();
		params.put("x-norteren-view-width", width);
		params.put("x-norteren-view-height", height);
		params.put("x-norteren-view-orientation", orientation);
		ClientHandler.webViewParams.put(webViewKey(webViewId, orientation), params);
	}

	/**
	 * Parses the status code, content type, date, keep-alive and the x-norteren-appengine-cache flag.
	 * It buffers the headers, plus the whole body when the origin will close.
	 */
	private ContentResponse readResponse(final InputStream inputStream) {
		// Defaults used when the status line or headers do not say otherwise: status 200,
		// cacheable, not keep-alive.
		int responseCode = 200;
		String contentType = "";
		String date = null;
		boolean keepAlive = false;
		boolean cacheable = true;
		ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
		try {
			HeaderLine line = this.readLine(inputStream);
			if (line.text != null) {
				int spaceAt = line.text.indexOf(" ");
				// "HTTP/1.1 404 Not Found" yields 404. A status line with no second space, such as
				// "HTTP/1.1 200", keeps the default 200.
				if (spaceAt >= 0 && line.text.substring(0, 4).equals("HTTP")) {
					int spaceAt2 = line.text.indexOf(" ", spaceAt + 1);
					if (spaceAt2 >= 0) {
						String intCode = line.text.substring(spaceAt + 1,
								line.text.indexOf(" ", spaceAt + 1));
						try {
							responseCode = Integer.parseInt(intCode);
						} catch (Exception e) {
							Log.e(TAG, "Error parsing response code " + intCode,
									e);
						}
					}
				}
				arrayout.write(line.raw);
				arrayout.write(CRLF);
			}
			line = this.readLine(inputStream);
			while (line.text != null && line.text.length() != 0) {
				int spaceAt;
				// Parameters after ';' are dropped, so "Content-Type: text/html; charset=utf-8"
				// gives "text/html".
				if (line.text.indexOf("Content-Type:") >= 0) {
					spaceAt = line.text.indexOf(";", "Content-Type:"
							.length());
					if (spaceAt >= 0) {
						contentType = line.text.substring(
								"Content-Type:".length(), spaceAt).trim();
					} else {
						contentType = line.text.substring(
								"Content-Type:".length()).trim();
					}
				} else {
					spaceAt = line.text.indexOf("Content-Length:");
					if (spaceAt >= 0) {
						// Only checked for being numeric. A non-numeric value throws, and the
						// catch below turns the response into a 500.
						Integer.parseInt(line.text
								.substring(
										spaceAt
												+ "Content-Length:"
														.length())
								.trim());
					} else if (line.text
							.indexOf("x-norteren-appengine-cache:") >= 0) {
						// Only the exact value "no-cache" makes the response uncacheable. Any
						// other value leaves it cacheable.
						cacheable = !line.text
								.substring("x-norteren-appengine-cache:"
										.length()).trim()
								.equals("no-cache");
					} else if (line.text.indexOf("Connection:") >= 0) {
						// The comparison is case-sensitive, so only "keep-alive" exactly selects
						// the piped path in run.
						keepAlive = line.text.substring("Connection:".length())
								.trim().equals("keep-alive");
					} else if (line.text.indexOf("Date:") >= 0) {
						date = line.text.substring("Date:".length())
								.trim();
					}
				}
				arrayout.write(line.raw);
				arrayout.write(CRLF);
				line = this.readLine(inputStream);
			}
			arrayout.write(CRLF);
			// The body is copied until the origin closes only when the stream is still open and
			// the origin is not keep-alive. A keep-alive body stays in the stream, which is handed
			// to ContentResponse. A non-200 status at end of stream returns the headers alone,
			// marked uncacheable, with no date and no stream.
			if (responseCode == 200 || !line.endOfStream) {
				if (!line.endOfStream && !keepAlive) {
					try {
						IOUtils.copy(inputStream, arrayout);
					} catch (IOException e) {
						// A body read that fails part-way keeps the bytes read so far but reports
						// status 500.
						responseCode = 500;
						Log.e(TAG, e.getMessage() != null ? e.getMessage() : "null");
					}
				}
			} else {
				arrayout.flush();
				return new ContentResponse(
						arrayout.toByteArray(),
						arrayout.size(),
						contentType,
						responseCode,
						false,
						null,
						false, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting HTTP data: " + e.getMessage(), e);
			responseCode = 500;
		}
		try {
			arrayout.flush();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			responseCode = 500;
		}
		// The input stream is passed along, so the piped path can keep reading the rest of a
		// keep-alive response.
		return new ContentResponse(arrayout.toByteArray(), arrayout.size(),
				contentType, responseCode, cacheable, date, keepAlive, inputStream);
	}

	/**
	 * Reads bytes up to a NUL, LF or CR and needs a stream that supports mark and reset, as the
	 * BufferedInputStreams passed in do. A stream already at its end yields null text, which ends
	 * the header loops. For "Host: x\r\n" the text is "Host: x", and both CR and LF are consumed.
	 */
	private HeaderLine readLine(final InputStream stream) {
		ByteArrayOutputStream arrayout = new ByteArrayOutputStream();
		int incharvalue = 0;
		try {
			stream.mark(1);
			incharvalue = stream.read();
			if (incharvalue == -1)
				return new HeaderLine(this, null, null, true);
			stream.reset();
			incharvalue = 0;
			while ((incharvalue = stream.read()) >= 0) {
				if (incharvalue == 0) {
					break;
				}
				if (incharvalue == 10) {
					break;
				}
				if (incharvalue == 13) {
					break;
				}
				arrayout.write(incharvalue);
			}
			// swallow the LF of a CRLF line ending
			if (incharvalue == 13) {
				stream.mark(1);
				// A lone CR followed by some other byte rewinds, so that byte starts the next
				// line.
				if (stream.read() != 10)
					stream.reset();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting header: " + e.getMessage());
		}
		// endOfStream is true only when the read loop itself hit -1, which means the line had no
		// terminator.
		return new HeaderLine(this, arrayout.toByteArray(), new String(
				arrayout.toByteArray()), incharvalue == -1);
	}
}
