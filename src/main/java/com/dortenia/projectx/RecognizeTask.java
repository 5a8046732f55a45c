/*
 * Runs on a worker thread started by FaceRecognizer. It compresses the bitmap to JPEG, passes the
 * bytes to the first request call, and when the reply holds a "face" array, builds a second call
 * from the first face's "face_id". The callback gets the last reply obtained; a
 * FaceppParseException instead posts a network error message to the UI thread.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.util.Log;

import com.facepp.error.FaceppParseException;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecognizeTask implements Runnable {
	final FaceRecognizer recognizer;
	final Bitmap bitmap;
	RecognizeTask(FaceRecognizer recognizer, Bitmap bitmap) {
		this.recognizer = recognizer;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		com.facepp.a.a request = new com.facepp.a.a("DEMO_KEY", "DEMO_SECRET", true, true);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality, so the image loses as little detail as JPEG
		// allows.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageByteArray = baos.toByteArray();		

		JSONObject detectResult = null;
		
		try {
			detectResult = request.a(new com.facepp.a.b().a(imageByteArray));			
			try {
				// With no "face" array or an empty one, the JSONException is caught, the second
				// call is skipped, and the callback receives the first reply.
				JSONArray faces = detectResult.getJSONArray("face");			
				JSONObject jsonObj = faces.getJSONObject(0);			
				String faceId = jsonObj.getString("face_id");			
				Log.v("FaceInfoActivity", "face id: " + faceId);		

				// We will perform recognize if we have detected
				com.facepp.a.b searchParams = new com.facepp.a.b().b(
						"starlib3").a(faceId);

				detectResult = request.b(searchParams);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Without a callback the result is dropped.
			if (recognizer.callback != null) {
				recognizer.callback.onResult(detectResult);
			}
		} catch (FaceppParseException e) {
			e.printStackTrace();
			// If the first call threw, detectResult is still null here.
			Log.e("FaceInfoActivity", "ERROR: " + e + "; result: " + detectResult);
			// The status text is a view, so the message has to be set on the UI thread.
			recognizer.activity.runOnUiThread(new NetworkErrorRunnable(this));
		}
	}
}
