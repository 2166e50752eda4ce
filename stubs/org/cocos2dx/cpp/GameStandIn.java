// Stand-in for the game's C++ side, as Robolectric shadows of the delegates' native callbacks: each only logs what the game received.
package org.cocos2dx.cpp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GameStandIn {
	static final String TAG = "Game";

	@Implements(RDRecorderDelegateAndroid.class)
	public static class Recorder {
		@Implementation
		public static void getCMD(int cmd) {
			Log.i(TAG, "getCMD " + cmd);
		}
	}

	@Implements(PermissionDelegateAndroid.class)
	public static class Permission {
		@Implementation
		public static void didPermissionRequestDone(boolean isSuccess) {
			Log.i(TAG, "didPermissionRequestDone " + isSuccess);
		}
	}

	@Implements(ImagePickerDelegateAndroid.class)
	public static class ImagePicker {
		@Implementation
		public static void didFinishPickingImage(String imagePath) {
			Log.i(TAG, "didFinishPickingImage " + imagePath);
		}
	}
}
