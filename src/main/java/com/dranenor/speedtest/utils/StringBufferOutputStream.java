/*
 * OutputStream that appends each written byte to a StringBuffer; toString returns the text so far,
 * and clear empties it.
 */
package com.dranenor.speedtest.utils;

import java.io.OutputStream;

public class StringBufferOutputStream extends OutputStream {
	private StringBuffer buffer = new StringBuffer();
	
	public StringBufferOutputStream() {
		buffer = new StringBuffer();
	}
	
	public StringBufferOutputStream(StringBuffer buffer) {
		this.buffer = buffer;
	}
	
	public void clear() {
		buffer.delete(0, buffer.length());
	}
	
	public String toString() {
		return buffer.toString();
	}
	
	@Override
	public void write(int oneByte) {
		// Casts each byte straight to a char with no charset decoding, so a multi-byte UTF-8
		// sequence becomes several chars.
		buffer.append((char)oneByte);
	}
}
