/*
 * Starts a new background thread for each recognize call and passes the JSON result to the
 * callback, if one was set before the result arrives.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;

class FaceRecognizer {
	final FaceInfoActivity activity;
	ResultCallback callback;
	FaceRecognizer(FaceInfoActivity activity) {
		this.activity = activity;
		this.callback = null;
	}
	
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	public void recognize(final Bitmap bitmap) {
		new Thread(new RecognizeTask(this, bitmap)).start();
	}
}
