package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.util.Log;

import com.WelnoRa.AudioRxControl;
import com.WelnoRa.AudioThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/** 0.2 s of each tone in turn, -1 for silence, at a tenth of full scale. */
	static byte[] pcm(int... tones) {
		// Each tone takes 9600 samples, 0.2 s at 48 kHz, and each sample takes two bytes, which
		// gives 19200 bytes a tone.
		ByteBuffer pcm = ByteBuffer.allocate(tones.length * 19200).order(ByteOrder.LITTLE_ENDIAN);
		for (int tone : tones) {
			for (int i = 0; i < 9600; i++) {
				// Since sin(pi x (80 + tone) x i / 128) completes 80 + tone cycles every 256
				// samples, the tone sits on DFT bin 80 + tone of a 256-sample block, the bins
				// ShadowRx tests.
				pcm.putShort((short) (tone < 0 ? 0 : 3277 * Math.sin(Math.PI * (80 + tone) * i / 128)));
			}
		}
		return pcm.array();
	}

	static List<String> game() {
		// Only messages are kept, in the order they were logged.
		return ShadowLog.getLogsForTag("Game").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static long captureThreads() {
		// Counts live threads of type AudioThread anywhere in the JVM, not just those this
		// activity started.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AudioThread).count();
	}

	@Test
	public void allowedMicGivesTheGameEachToneOnce() throws Exception {
		// Silence separates the two runs of tone 3, so the second run is a new onset and is
		// reported again. Each run of 3 or 4 is reported once even though it spans many blocks.
		Host host = new Host(pcm(-1, 3, 4, -1, 3, -1));
		AppActivity app = host.start(true);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
		host.playOutAndClose();
		assertEquals(List.of("didPermissionRequestDone true", "getCMD 3", "getCMD 4", "getCMD 3"), game());
	}

	@Test
	public void refusedMicTellsTheGameFalseAndRecordsNothing() {
		Host host = new Host(pcm(3));
		host.start(false);
		assertEquals(List.of("didPermissionRequestDone false"), game());
		assertEquals(0, captureThreads());
		// record stays null because the shadow's source provider was never asked for a source,
		// meaning no AudioRecord was built.
		assertNull(host.record);
	}

	@Test
	public void secondStartWhileCapturingChangesNothing() throws Exception {
		Host host = new Host(pcm(-1));
		AppActivity app = host.start(true);
		// A second start while one thread runs returns false and leaves exactly one capture
		// thread.
		assertFalse(app.mAudioRxControl.StartAudioThread());
		assertEquals(1, captureThreads());
		// Closing the app stops the capture thread, so it does not outlive this test.
		host.playOutAndClose();
	}

	@Test
	public void closingStopsTheCaptureAndReleasesTheMic() throws Exception {
		Host host = new Host(pcm(-1));
		host.start(true);
		host.playOutAndClose();
		assertEquals(0, captureThreads());
		// Android reports STATE_UNINITIALIZED for a released AudioRecord, so this shows the
		// microphone itself was let go and not only that the thread ended.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, host.record.getState());
	}

	@Test
	public void postedErrorIsLogged() {
		AppActivity app = Robolectric.setupActivity(AppActivity.class);
		new AudioRxControl(app).PostErrorMessage("mic lost");
		// The log is checked only after the main looper has run its queued work.
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("ContentValues").stream().filter(l -> l.type == Log.ERROR && l.msg.contains("mic lost")).count());
	}

	@Test
	public void pickedImagePathReachesTheGame() {
		ImagePickerDelegateAndroid.didFinishPickingImage("/sdcard/a.png");
		assertEquals(List.of("didFinishPickingImage /sdcard/a.png"), game());
	}
}
