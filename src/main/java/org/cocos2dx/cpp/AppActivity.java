/*
 * The AudioRxControl is built in onCreate before the permission request goes out, because the
 * result callback starts capture through it. RECORD_AUDIO is asked with request code 1, which the
 * callback never checks.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.WelnoRa.AudioRxControl;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It asks for the microphone, tells the game the answer and, when allowed,
 * starts the capture; closing it stops the capture.
 */
public class AppActivity extends Cocos2dxActivity {
	AudioRxControl mAudioRxControl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioRxControl = new AudioRxControl(this);
		requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, which Android delivers when the request is interrupted,
		// counts as refused, so the game still hears false.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		// The game hears the outcome before capture starts.
		PermissionDelegateAndroid.didPermissionRequestDone(granted);
		if (granted) {
			mAudioRxControl.StartAudioThread();
		}
	}

	@Override
	protected void onDestroy() {
		// Stop runs before super.onDestroy, and it runs even after a refusal, when capture was
		// never started.
		mAudioRxControl.StopAudioThread();
		super.onDestroy();
	}
}
