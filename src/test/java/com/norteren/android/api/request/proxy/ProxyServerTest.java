/*
 * Robolectric tests of ProxyServer, a local HTTP proxy. Each test starts one on a free port and
 * talks to it with raw requests over a socket or through HttpURLConnection with an HTTP proxy,
 * using LocalOrigin or a bare socket as the upstream server. The tests check that cached pages are
 * served again without a second upstream request and that other pages are forwarded every time.
 * They also check that the user agent marker and size headers become a device cookie, and that
 * upstream failures give a 500 or cut the client connection.
 */
package com.norteren.android.api.request.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norteren.android.api.LocalOrigin;
import com.norteren.android.api.cache.dao.HttpCacheDatabase;
import com.norteren.android.api.http.HttpHelper;
import com.sun.net.httpserver.Headers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyServerTest {

    /** Sends one raw request to the proxy and reads the whole answer. */
    private static String send(int port, String request) throws Exception {
        // Retries on ConnectException every 100 ms for up to 51 tries, since the proxy may not be
        // listening yet. The answer is read until the connection closes, so a proxy that keeps it
        // open makes the 10 s read timeout throw.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.setSoTimeout(10000);
                OutputStream out = socket.getOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.flush();
                InputStream in = socket.getInputStream();
                return IOUtils.toString(in, "UTF-8");
            } catch (ConnectException notListeningYet) {
                if (i == 50) {
                    throw notListeningYet;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Starts a proxy that caches the URLs with /page for 30 days, and gives its port. */
    private static int startProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpHelper.initialize(app);
        int port;
        // A port the system hands out is freed at once and then given to the proxy.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HttpCacheDatabase cache = new HttpCacheDatabase(app, Arrays.asList("/img/"));
        new ProxyServer(app, cache, port, Arrays.asList(".*/page.*"), Collections.singletonMap("/page", 30 * 24 * 3600), 60000, 1, 5000).start();
        return port;
    }

    @Test
    public void pagesAreFetchedThroughTheProxyThenServedFromItsCache() throws Exception {
        LocalOrigin origin = new LocalOrigin();
        int port = startProxy();
        // The user agent ends with the marker ###7###, and the x-norteren headers give the view's
        // width, height and orientation.
        String request = "GET /page HTTP/1.1\r\nHost: 127.0.0.1:" + origin.port() + "\r\nUser-Agent: Robo/1.0###7###\r\n"
                + "x-norteren-usecache: true\r\nx-norteren-view-width: 320\r\nx-norteren-view-height: 480\r\n"
                + "x-norteren-view-orientation: p\r\n\r\n";
        try {
            String first = send(port, request);
            assertTrue(first.startsWith("HTTP/1.1 200"));
            assertTrue(first.endsWith(LocalOrigin.PAGE));
            Headers sent = origin.request(0).getRequestHeaders();
            // Upstream, the marker is gone from the user agent and the connection is asked to
            // close.
            assertEquals("Robo/1.0", sent.getFirst("User-Agent"));
            assertEquals("close", sent.getFirst("Connection"));
            // The view values reach the origin only inside the device-infos cookie, as
            // 1-320-480-…-p, and the usecache header is dropped.
            assertTrue(sent.getFirst("Cookie").startsWith("x-norteren-device-infos=1-320-480-"));
            assertTrue(sent.getFirst("Cookie").endsWith("-p"));
            assertFalse(sent.containsKey("x-norteren-usecache"));

            // A second identical request gets a byte-identical answer from the cache, and the
            // origin has still seen only one request.
            assertEquals(first, send(port, request));
            assertEquals(1, origin.requests.size());
        } finally {
            origin.stop();
        }
        // an origin that cannot be reached gives a 500 answer
        String failed = send(port, request.replace("/page", "/page2"));
        assertTrue(failed.startsWith("HTTP/1.0 500"));
    }

    @Test
    public void pagesOutsideTheCachePatternsAreAnsweredRequestAfterRequest() throws Exception {
        LocalOrigin origin = new LocalOrigin();
        int port = startProxy();
        String request = "GET /news HTTP/1.1\r\nHost: 127.0.0.1:" + origin.port() + "\r\n\r\n";
        try {
            assertTrue(send(port, request).endsWith(LocalOrigin.PAGE));
            // a keep-alive client, as a web view is, asks again after each answer
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
            // Two requests go through the platform client, and each needs its own upstream fetch.
            for (int i = 0; i < 2; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(origin.url("/news")).openConnection(proxy);
                connection.setReadTimeout(10000);
                assertEquals(LocalOrigin.PAGE, IOUtils.toString(connection.getInputStream(), "UTF-8"));
            }
            // One raw and two proxied requests make three upstream fetches, none served from the
            // cache.
            assertEquals(3, origin.requests.size());
        } finally {
            origin.stop();
        }
        // Once the origin has stopped, the uncached path is answered with a 500.
        assertTrue(send(port, request).startsWith("HTTP/1.0 500"));
    }

    @Test
    public void requestsOfAWebViewWithNoKnownSizesGoOutWithTheDeviceSizes() throws Exception {
        LocalOrigin origin = new LocalOrigin();
        int port = startProxy();
        try {
            // The marker 99 matches no view with known sizes, so HttpHelper's device width fills
            // the cookie.
            String answer = send(port, "GET /news HTTP/1.1\r\nHost: 127.0.0.1:" + origin.port() + "\r\nUser-Agent: Robo/1.0###99###\r\n\r\n");
            assertTrue(answer.endsWith(LocalOrigin.PAGE));
            Headers sent = origin.request(0).getRequestHeaders();
            assertEquals("Robo/1.0", sent.getFirst("User-Agent"));
            assertTrue(sent.getFirst("Cookie").startsWith("x-norteren-device-infos=1-" + new String(HttpHelper.getWidthDpBytes()) + "-"));
        } finally {
            origin.stop();
        }
    }

    @Test
    public void anOriginThatFailsMidAnswerEndsTheClientsConnection() throws Exception {
        int port = startProxy();
        // A raw upstream server on loopback that promises 100 bytes, sends the 7 bytes of
        // "partial" and then resets the connection.
        try (ServerSocket origin = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = origin.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\npartial".getBytes("UTF-8"));
                    Thread.sleep(500);
                    // the connection is reset before the rest of the body
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            // The client gets the partial body and then the end of its connection, so send returns
            // instead of waiting for the 93 missing bytes.
            assertTrue(send(port, "GET /news HTTP/1.1\r\nHost: 127.0.0.1:" + origin.getLocalPort() + "\r\n\r\n").endsWith("partial"));
        }
    }
}
