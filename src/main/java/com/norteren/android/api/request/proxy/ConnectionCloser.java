/*
 * Closes everything one piped connection holds in a single pass, from the server-side streams to
 * the client socket.
 */
package com.norteren.android.api.request.proxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.net.Socket;

/**
 * Barrier action run once either StreamPipe of a piped connection has ended: closes the four
 * streams, then the client socket, ignoring errors.
 */
final class ConnectionCloser implements Runnable {

	private final BufferedInputStream serverResponse;

	private final BufferedOutputStream serverRequest;

	private final BufferedInputStream clientRequest;

	private final BufferedOutputStream clientResponse;

	private final Socket clientSocket;

	ConnectionCloser(BufferedInputStream serverResponse, BufferedOutputStream serverRequest,
			BufferedInputStream clientRequest, BufferedOutputStream clientResponse, Socket clientSocket) {
		this.serverResponse = serverResponse;
		this.serverRequest = serverRequest;
		this.clientRequest = clientRequest;
		this.clientResponse = clientResponse;
		this.clientSocket = clientSocket;
	}

	@Override
	public final void run() {
		// Socket implements Closeable, so it shares the array and closes last, after both client
		// streams.
		Closeable[] closeables = { serverResponse, serverRequest, clientRequest, clientResponse, clientSocket };
		for (int i = 0; i < closeables.length; i++) {
			// Each close has its own try, so one close that throws, for instance on a socket the
			// peer dropped, does not stop the closes after it.
			try {
				closeables[i].close();
			} catch (Exception e) {
				// Ignore
			}
		}
	}
}
