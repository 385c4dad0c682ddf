/*
 * Accepts connections on a loopback port and starts one ClientHandler thread per connection,
 * sharing the cache, context, timeout and this server. It also supplies the cache policy the
 * handlers consult. URL patterns decide which requests may use the cache, and the URL TTL map or
 * the default TTL sets when saved entries expire.
 */
package com.norteren.android.api.request.proxy;

import android.content.Context;
import android.util.Log;

import com.norteren.android.api.cache.dao.HttpCacheDatabase;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class ProxyServer extends Thread {
	private ServerSocket serverSocket;

	private List patterns;

	private Context context;

	private Map urlTtls;

	private int defaultTtl;

	private static String TAG = "ProxyThread";

	private HttpCacheDatabase cache;

	private int port;

	private Timer timer;

	private int cacheMode;

	private boolean running;

	private int timeout;

	private static long defaultExpiry;

	static {
		// Computed once at class load and used as the expiry when no URL fragment matches and
		// defaultTtl is not positive.
		Calendar c = Calendar.getInstance();
		c.set(2050, 1, 1);
		defaultExpiry = c.getTimeInMillis();
	}

	public ProxyServer(Context context, HttpCacheDatabase cache, int port, List patterns, Map urlTtls, int defaultTtl, int cacheMode, int timeout) {
		this.context = context;
		this.cache = cache;
		this.port = port;
		this.patterns = patterns;
		this.urlTtls = urlTtls;
		this.defaultTtl = defaultTtl;
		this.cacheMode = cacheMode;
		this.timeout = timeout;
		this.running = true;
	}

	public final boolean isCacheMode() {
		return cacheMode != 0;
	}

	public final int getPort() {
		return port;
	}

	@Override
	public final void run() {
		try {
			// getByName(null) resolves to the loopback address, so only clients on the same device
			// can connect. A backlog of 0 lets the platform pick its default.
			this.serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
			while (running) {
				Socket socket = this.serverSocket.accept();
				// The timeout applies to reads on the client socket, including the
				// client-to-server pipe of a piped connection.
				socket.setSoTimeout(this.timeout);
				new ClientHandler(socket, this.cache, context, this, timeout).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "Proxy Thread error: " + e.getMessage());
		}
		// Runs after accept fails or the socket is closed. Any error while releasing resources is
		// only logged.
		try {
			if (serverSocket != null && !serverSocket.isClosed()) {
				serverSocket.close();
				this.running = false;
				timer.cancel();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		this.serverSocket = null;
	}

	public final boolean matchesAnyPattern(final String str) {
		if (patterns != null) {
			Iterator iterator = patterns.iterator();
			// Uses String.matches, so each pattern must match the whole URL. The first match
			// returns true, and a null pattern list matches nothing.
			do {
				if (!iterator.hasNext())
					return false;
			} while (!str.matches((String) (iterator.next())));
			return true;
		}
		return false;
	}

	/**
	 * The first entry whose key occurs in the URL wins. Its value is multiplied by 1000 and added
	 * to the current time in milliseconds, so 60 gives now + 60000. The default TTL is added
	 * unscaled.
	 */
	public final long computeExpiry(final String url) {
		Iterator iterator = this.urlTtls.entrySet().iterator();
		long expirationDate;
		do {
			if (!iterator.hasNext()) {
				// no matching url fragment: use the default ttl or the far-future date
				if (defaultTtl > 0)
					expirationDate = System.currentTimeMillis() + defaultTtl;
				else
					expirationDate = defaultExpiry;
				break;
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			if (url.contains((CharSequence) entry.getKey())) {
				int ttl = ((Integer) entry.getValue()).intValue();
				expirationDate = System.currentTimeMillis() + (long) ttl * 1000;
				break;
			}
		} while (true);
		return expirationDate;
	}
}
