/*
 * Test HTTP origin: a test builds URLs with url(), sends requests, then reads each captured
 * exchange through request(n). request(n) polls because exchanges are recorded on the server's own
 * thread. stop() must be called to free the port.
 */
package com.norteren.android.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test origin server on loopback, on an ephemeral port: answers every request with a small page
 * and keeps each request (its URI and headers) for the test to read.
 */
public final class LocalOrigin {

    public static final String PAGE = "<html>page</html>";

    /**
     * A copy-on-write list, because the server thread adds exchanges while the test thread reads
     * them.
     */
    public final List<HttpExchange> requests = new CopyOnWriteArrayList<HttpExchange>();

    private final HttpServer server;

    public LocalOrigin() throws IOException {
        // Port 0 lets the system pick a free port, which port() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange);
            byte[] body = PAGE.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The fixed length matches the body, so clients see a complete answer, and closing the
            // body stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** The n-th request, once it has arrived (waits up to 10 s). */
    public HttpExchange request(int n) throws InterruptedException {
        // 200 polls of 50 ms give the 10 s limit. If request n never arrives, requests.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 200 && requests.size() <= n; i++) {
            Thread.sleep(50);
        }
        return requests.get(n);
    }

    public void stop() {
        server.stop(0);
    }
}
