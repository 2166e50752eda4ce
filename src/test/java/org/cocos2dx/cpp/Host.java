/*
 * Acts as both the microphone source and the user answering the permission dialog. The constructor
 * registers this host as the source for every AudioRecord built afterwards. The capture thread
 * then pulls bytes through readInByteArray, advancing played, while playOutAndClose polls played
 * from the test thread until all the PCM is consumed and then tears the activity down. Call start
 * before playOutAndClose, since app is set only there.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.media.AudioRecord;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/** The phone: PCM, then silence, is its microphone; start answers the app's permission request. */
class Host implements ShadowAudioRecord.AudioRecordSource {
	final byte[] pcm;
	/**
	 * Both fields are volatile because the capture thread writes them while the test thread reads
	 * them.
	 */
	volatile int played;
	volatile AudioRecord record;
	ActivityController<AppActivity> app;

	Host(byte[] pcm) {
		this.pcm = pcm;
		ShadowAudioRecord.setSourceProvider(r -> {
			// Keeps the most recent record built, so tests can check its state after closing.
			record = r;
			return this;
		});
	}

	@Override
	public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
		// Copies what PCM is left, up to size bytes. With 19200 bytes, played 18944 and size 512,
		// n is 256, and the other 256 bytes are zero-filled. Once played reaches the length, n is
		// 0 and every read is pure silence.
		int n = Math.max(0, Math.min(size, pcm.length - played));
		System.arraycopy(pcm, played, data, offset, n);
		Arrays.fill(data, offset + n, offset + size, (byte) 0);
		played += n;
		// Always reports a full read, so the reader never sees a short or failed read.
		return size;
	}

	AppActivity start(boolean allow) {
		// setup runs create, start and resume, so onCreate has already made its permission
		// request.
		app = Robolectric.buildActivity(AppActivity.class).setup();
		PermissionsRequest asked = shadowOf(app.get()).getLastRequestedPermission();
		if (allow) {
			// The grant is recorded on the application first, so permission checks made by the app
			// after the callback succeed.
			shadowOf(app.get().getApplication()).grantPermissions(asked.requestedPermissions);
		}
		int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		// Delivers the answer by calling the callback with the request's own code and permissions,
		// as Android would after the dialog.
		app.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
		return app.get();
	}

	/** Idles the main looper until the whole PCM has been read, then closes the app. */
	void playOutAndClose() throws InterruptedException {
		while (played < pcm.length) {
			// Runs work posted to the main looper while the capture thread consumes the PCM; the
			// sleep gives that thread time to read.
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		app.pause().stop().destroy();
		// Drains the main looper once more so work queued during shutdown runs before the caller
		// checks anything.
		shadowOf(getMainLooper()).idle();
	}
}
