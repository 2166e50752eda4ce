/*
 * Static bindings into the native SNTD library, which loads once when the class initializes. A
 * load failure is printed, not thrown, so each later native call then fails with
 * UnsatisfiedLinkError.
 */
package com.WelnoRa;

import android.util.Log;

public class Rx {
	static {
		try {
			Log.i("ContentValues","static initializer: SNTD");
			System.loadLibrary("SNTD");			
		}catch(java.lang.UnsatisfiedLinkError ule){
			System.out.println("loadLibrary(SNTD)," + ule.getMessage());
		}
	}

	static public  native boolean checkSN(String sn);
	static public  native void init(String sn,int MODE);
	static public  native int  recv(short[] audio_buf);
	static public  native int getMaxToneValue(String sn,int MODE);
	static public  native int getOffsetValue(String sn,int MODE);
}
