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
			// Resetting breaks the barrier, so the peer's await fails instead of blocking forever.
			// This side then skips waiting.
			this.barrier.reset();
			this.syncOnExit = false;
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
