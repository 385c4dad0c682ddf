package com.norteren.android.api.request.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CyclicBarrier;

/**
 * Copies input to output after an optional prefix. It then waits on the barrier, shared with the
 * opposite pipe, whose action runs when the barrier trips.
 */
public final class StreamPipe extends Thread {
	private boolean syncOnExit;

	private InputStream input;

	private OutputStream output;

	private byte[] prefix;

	private CyclicBarrier barrier;

	StreamPipe(String name, InputStream input, OutputStream output, byte[] prefix, CyclicBarrier barrier) {
		super(name);
		this.syncOnExit = true;
		this.input = input;
		this.output = output;
		this.prefix = prefix;
		this.barrier = barrier;
	}

	@Override
	public final void run() {
		try {
			if (prefix != null) {
				output.write(prefix);
				output.flush();
			}
			int data;
			while ((data = input.read()) != -1) {
				// Flushing after each byte forwards data at once instead of holding it in the
				// buffer.
				output.write(data);
				output.flush();
			}
		} catch (Exception e) {
			// Resetting breaks the barrier for any pipe waiting on it. A failed response pipe (the
			// one with the response's first bytes as prefix) still trips it, so both connections
			// are closed and the client is not left waiting. A failed request pipe (a client idle
			// past its read timeout) skips waiting, so a response still streaming goes on.
			this.barrier.reset();
			this.syncOnExit = prefix != null;
		} finally {
			try {
				if (this.syncOnExit) {
					barrier.await();
				}
			} catch (Exception e2) {
				// Ignore
			}
		}
	}
}
