/*
 * One line read by ClientHandler.readLine: its raw bytes, the decoded text (null at end of
 * stream), and whether the stream ended.
 */
package com.norteren.android.api.request.proxy;

final class HeaderLine {

	public String text;

	public byte[] raw;

	public boolean endOfStream;

	final ClientHandler owner;

	public HeaderLine(ClientHandler handler, final byte[] raw, final String text,
			final boolean endOfStream) {
		super();
		this.owner = handler;
		this.raw = raw;
		this.text = text;
		this.endOfStream = endOfStream;
	}

}
