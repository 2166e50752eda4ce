/*
 * Checks byte order and sign: 34 12 reads as 0x1234, and FE FF reads as -2.
 */
package com.Rone;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ConvertTest {
	@Test
	public void littleEndianPairsBecomeSamples() {
		byte[] pcm = {0x34, 0x12, (byte) 0xfe, (byte) 0xff};
		assertArrayEquals(new short[]{0x1234, -2}, Convert.Bytes2Shorts(pcm));
	}
}
