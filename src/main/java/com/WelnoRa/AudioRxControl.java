/*
 * Starts and stops a background microphone-capture thread and passes what it detects on to native
 * code. The constructor builds a Handler that the thread posts to. That Handler sends each
 * detection index to RDRecorderDelegateAndroid.getCMD on the Cocos2d-x GL thread and logs error
 * strings. Results reach native code only if the context is a Cocos2dxActivity. StartAudioThread
 * calls Rx.init each time, before the new thread starts.
 */
package com.WelnoRa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.cpp.RDRecorderDelegateAndroid;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AudioRxControl {
	/**
	 * These codes must equal the ones AudioThread posts, because handleMessage switches on them.
	 */
	public final int MSG_TYPE_DETECT_RESULT = 1;
	public final int MSG_TYPE_DETECT_ERROR = 2;
	private Context context = null;
	private AudioThread mAudioThread = null;
	private Handler mMsgHandler;
	private AudioManager mAudioManager = null;
	private boolean bStart = false;
	private boolean bRecord = false;
	public AudioRxControl(Context ctx)
	{
		context 		= ctx;
		// The handler must exist before StartAudioThread, which passes it to the thread. The
		// no-argument Handler binds to the Looper of the thread running this constructor.
		CreateMessageHandler();
		mAudioManager 	= 	(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	public void PostDetectResult(final int DetectIndex)
	{
		Log.i("ContentValues","PostDetectResult: "+ DetectIndex);
		((Cocos2dxActivity)context).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				RDRecorderDelegateAndroid.getCMD(DetectIndex);
			}
		});
	}
	public void PostDetectErrMsg(String ErrMsg)
	{
		Log.e("ContentValues","PostDetectErrMsg: "+ ErrMsg);
	}
	
	/**
	 * The error goes through the same handler, so it is logged by PostDetectErrMsg on the
	 * handler's thread.
	 */
	public void PostErrorMessage(String errorMsg) {
		Message msg = mMsgHandler.obtainMessage(MSG_TYPE_DETECT_ERROR);
		Bundle b = new Bundle();
		b.putString("ErrorMsg", errorMsg);
		msg.setData(b);
		mMsgHandler.sendMessage(msg);
	}
	
	public boolean StartAudioThread()
	{
		boolean result = true;
		// A live thread makes this return false and do nothing. A thread object that has already
		// finished is replaced.
		if(mAudioThread != null && mAudioThread.isAlive())
		{ 
			result = false;
		}else{
			mAudioThread = new AudioThread(mMsgHandler,context);
			mAudioThread.setRunning(true);
			String SN = "XXXX-XXXX-XXXX-XXXX";
			int version = 3;
			Rx.init(SN, version);
			mAudioThread.start();
		}

		return result;
	}
	public void StopAudioThread()
	{
		if(mAudioThread != null && mAudioThread.isAlive())
		{
			mAudioThread.setRunning(false);
			// This blocks the caller until the thread exits or the wait gives up. The boolean
			// result is ignored.
			WaitForThreadStop(mAudioThread);
			mAudioThread = null;
		}
	}
		
	/**
	 * Polls every 50 ms. WaitCount runs from 0 to 200, so about 201 sleeps, roughly 10 s, pass
	 * before Thread.stop is called and false is returned. An interrupt is printed and polling
	 * continues.
	 */
	private boolean WaitForThreadStop(Thread mThread)
	{
		boolean result;
		for (int WaitCount=0;;WaitCount++)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			if(!mThread.isAlive())
			{			
				result = true;
				break;
			}
			if (WaitCount >= 200)
			{				
				mThread.stop();
				result = false;				
				break;
			}
		}	
		return result;
	}
	
	@SuppressLint("HandlerLeak")
	public void CreateMessageHandler(){
		mMsgHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg){
    			switch(msg.what){
    			case MSG_TYPE_DETECT_RESULT:
    				try
    				{
    					// If the key is missing, Bundle.getInt returns 0.
    					PostDetectResult(msg.getData().getInt("DetectIndex"));
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}

    				break;
   				case MSG_TYPE_DETECT_ERROR:
    				PostDetectErrMsg(msg.getData().getString("ErrorMsg"));
       				break;   				
    			}
    		}
    	};
	}
}
