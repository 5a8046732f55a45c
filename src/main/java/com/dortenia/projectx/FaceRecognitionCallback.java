/*
 * Takes a recognition result as JSON, reads the first entry of its "candidate" array, and posts
 * that entry's name and similarity to the face info activity's UI thread for display.
 */
package com.dortenia.projectx;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FaceRecognitionCallback implements ResultCallback {
	final FaceInfoActivity activity;
	FaceRecognitionCallback(FaceInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(JSONObject detectResult) {
		Log.v("FaceInfoActivity", "DETECTION RST: " + detectResult.toString());			
		
		try {
			// Fetch the first candidate
			String personName;
			String personSimilarity;
			JSONArray candidates = detectResult.getJSONArray("candidate");
			// An empty or missing "candidate" array throws JSONException here, which is only
			// logged, so the screen keeps its old text.
			JSONObject candidate = candidates.getJSONObject(0);
			// The name is the second '|'-separated part of the tag: "a|b" gives "b".
			personName = candidate.getString("tag").split("\\|")[1];
			personSimilarity = candidate.getString("similarity");
			// onResult is called from RecognizeTask's worker thread, and views may only be changed
			// on the UI thread.
			activity.runOnUiThread(new UpdateTextRunnable(this, personName, personSimilarity));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
