/*
 * Converts raw capture bytes to signed samples by reading them through a little-endian ShortBuffer
 * view of the array.
 */
package com.Rone;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns the 16-bit little-endian PCM that AudioRecord delivers into samples, two bytes a sample.
 */
public class Convert {
	public static short[] Bytes2Shorts(byte[] bytes) {
		// Integer division drops an odd trailing byte, so 5 bytes give 2 samples.
		short[] shorts = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
		return shorts;
	}
}
