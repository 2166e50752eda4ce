/*
 * Feeds a WAV file through the same Host the tests use and streams every log line to standard
 * output.
 */
package org.cocos2dx.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import javax.sound.sampled.AudioSystem;

/**
 * Not a test: runs the app under Robolectric with -Dmic=FILE.wav (16-bit mono 48 kHz) as the
 * microphone, the user allowing it, and shows the log.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// The audio input stream's bytes are the sample data without the WAV header. They are
		// passed on unconverted, as if already in the format the class comment names.
		Host host = new Host(AudioSystem.getAudioInputStream(new File(System.getProperty("mic"))).readAllBytes());
		host.start(true);
		host.playOutAndClose();
	}
}
