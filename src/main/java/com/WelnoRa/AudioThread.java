/*
 * Captures 48 kHz mono 16-bit PCM from the microphone on its own thread at audio priority. It cuts
 * each read into blocks sized by Rx.getOffsetValue and feeds each block to Rx.recv. Results of
 * zero or more are posted to the handler from AudioRxControl. The loop runs until
 * setRunning(false), then the recorder is released.
 */
package com.WelnoRa;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Rone.Convert;

public class AudioThread extends Thread {
	public final int MSG_TYPE_DETECT_RESULT = 1;
	public final int MSG_TYPE_DETECT_ERROR = 2;
	/**
	 * Volatile, so a false written by the controlling thread is seen by the loop.
	 */
	public volatile boolean bRunning = false;
	int AUDIO_BUF_SIZE = 4096;
	Handler mHandler = null;
	String errStr = "Can not recognize the audio data.";
	Context mContext = null;

	AudioThread(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	public void setRunning(boolean bRun) {
		bRunning = bRun;
	}

	public void PostDetectionMessage(int DetectIndex) {
		Message msg = mHandler.obtainMessage(MSG_TYPE_DETECT_RESULT);
		Bundle b = new Bundle();
		b.putInt("DetectIndex", DetectIndex);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public void PostErrorMessage(String errorMsg) {
		Message msg = mHandler.obtainMessage(MSG_TYPE_DETECT_ERROR);
		Bundle b = new Bundle();
		b.putString("ErrorMsg", errorMsg);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	private AudioRecord getAudioRecord() {
		int sampRate = 48000;
		AudioRecord.getMinBufferSize(sampRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer size argument reuses sampRate, which gives 48000 bytes.
		AudioRecord record = new AudioRecord(AudioSource.MIC, sampRate, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, sampRate);
		record.startRecording();
		return record;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		AudioRecord record;
		byte[] PCMData;
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		
		record = getAudioRecord();
		if(record == null)
		{
			bRunning  = false;
		}
		
		String SN = "XXXX-XXXX-XXXX-XXXX";
		int version = 3;
		
		int  offsetValue = Rx.getOffsetValue(SN,version);
		// A zero offset later divides by zero in the block loop. A negative offset throws here.
		byte []block = new byte[offsetValue];
		// With 512, 4096/512 gives 8 blocks per read. Otherwise bytes past the last whole block
		// are skipped.
		if(offsetValue == 512)
		{
			AUDIO_BUF_SIZE = 4096;
		}
		else
		{
			AUDIO_BUF_SIZE = 4032;
		}
		

		PCMData = new byte[AUDIO_BUF_SIZE];
       
		while (bRunning) {
			// 从mic上采集数据
			if (record.read(PCMData, 0, AUDIO_BUF_SIZE)>0) {
				//Rx Processing
				int offset = 0;
				for(int i = 0; i<AUDIO_BUF_SIZE/offsetValue;i++)
				{
					System.arraycopy(PCMData, offset, block, 0, offsetValue);
					int DetectionResult = Rx.recv(Convert.Bytes2Shorts(block));
					
					// Negative results are dropped. Only non-negative ones are posted.
					if(DetectionResult >= 0){
						PostDetectionMessage(DetectionResult);
					}
					offset = offset + offsetValue; 
				}
				//sleep for a small time 
				try {
					// A 15 ms pause after each processed read.
					sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (record != null) {
			record.release();
		}
	}
}
