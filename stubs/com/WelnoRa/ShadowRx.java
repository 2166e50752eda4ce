// Stand-in for libSNTD, the vendor's native tone decoder, as a Robolectric shadow of Rx: a small working decoder of 16 tones.
package com.WelnoRa;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Rx.class)
public class ShadowRx {
	private static int lastTone = -1;

	@Implementation
	public static synchronized void init(String sn, int MODE) {
		lastTone = -1;
	}

	/** Blocks of 512 bytes: 256 samples, whose DFT bins are 187.5 Hz apart at 48 kHz. */
	@Implementation
	public static int getOffsetValue(String sn, int MODE) {
		return 512;
	}

	/**
	 * Tone n is a sine on bin 80 + n, (80 + n) x 187.5 Hz. Returns n when a tone begins in this
	 * block (it differs from the previous block's), -1 otherwise.
	 */
	@Implementation
	public static synchronized int recv(short[] audio_buf) {
		int tone = -1;
		double best = 0, second = 0;
		for (int n = 0; n < 16; n++) {
			// Goertzel: the power of one DFT bin
			double c = 2 * Math.cos(Math.PI * (80 + n) / 128), s1 = 0, s2 = 0;
			for (short x : audio_buf) {
				double s = x + c * s1 - s2;
				s2 = s1;
				s1 = s;
			}
			double power = s1 * s1 + s2 * s2 - c * s1 * s2;
			if (power > best) {
				second = best;
				best = power;
				tone = n;
			} else if (power > second) {
				second = power;
			}
		}
		// power is (128 x amplitude)^2: the floor is an amplitude of 781, 2.4% of full scale
		if (best < 1e10 || best < 4 * second) {
			tone = -1;
		}
		int begun = tone != lastTone ? tone : -1;
		lastTone = tone;
		return begun;
	}
}
