/*
 * Java side of the native gifmerge library. The static initializer loads the library on first use
 * of the class, the native methods are entry points implemented there, and each fromJNI method
 * hands a request for a bitmap, pixels, a result or completion on to the RecordScreenThreadManager
 * given to the constructor.
 */
package com.dortenia.projectx.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.dortenia.projectx.RecordScreenThreadManager;

public class GifMerge {

	RecordScreenThreadManager mThreadManager;

	public GifMerge(RecordScreenThreadManager threadManager) {
		mThreadManager = threadManager;
	}

	private static final String TAG = "GifMerge";

	public native void setJNIEnv();

	public native int fakeInit(int sampleRate, int framePerSecond,
			int gifPerSecond, int frameWidth, int frameHeight);
	public native int addFrame(int[] pixels);
	public native byte[] preProcessFrame(int[] pixels);
	public native int generateGIF(byte[] framePixels);
	public native int init(String gifPath, int frameWidth,
			int frameHeight, int delayMs, int repeat, int sampleRate,
			int quality, int useGlobalPalette);
	public native void close();

	public native void startNativeClipThread();


	/**
	 * Each fromJNI method logs and then forwards to mThreadManager, so the constructor must have
	 * been given a non-null manager.
	 */
	public Bitmap fromJNIGetBitmap(int idx) {
		Log.v(TAG, "call fromJNIGetBitmap");
		return mThreadManager.fromJNIGetBitmap(idx);
	}
	public int[] fromJNIGetPixels(int idx) {
		Log.v(TAG, "call fromJNIGetPixels");
		return mThreadManager.fromJNIGetPixels(idx);
	}

	public void fromJNIPutResult(int seq,byte[] gifResult) {
                Log.v(TAG, "call fromJNIPutResult");
                mThreadManager.fromJNIPutResult(seq,gifResult);
        }
        public void fromJNIMissionComplete(int result) {
                Log.v(TAG, "call fromJNIMissionComplete");
                mThreadManager.fromJNIMissionComplete(result);
        }

	static {
		// Runs once at class initialization; the native methods cannot bind until this library is
		// loaded.
		System.loadLibrary("gifmerge");
	}
}
