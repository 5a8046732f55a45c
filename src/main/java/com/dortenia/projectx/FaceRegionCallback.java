/*
 * Receives face-region results through the remote callback and logs how many regions arrived. It
 * then posts a message with code 1 to the activity's handler without passing the region data
 * along.
 */
package com.dortenia.projectx;

import android.os.Message;
import android.util.Log;

class FaceRegionCallback extends FaceCallbackStub {
	final RecordScreenActivity activity;

	FaceRegionCallback(RecordScreenActivity recordScreenActivity) {
		activity = recordScreenActivity;
	}

	@Override
	public void onFaceResult(FaceRegionData frd) {
		Log.d("RecordScreenActivity", "aidl get result : " + frd.getRegions().length);
		Message message = activity.mHandler.obtainMessage();
		message.what = 1;
		activity.mHandler.sendMessage(message);
	}
}
