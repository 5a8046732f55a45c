/*
 * Runs a face lookup for the bitmap held by FaceInfoActivityBox off the UI thread and reports each
 * stage back through the box's postMessage codes. doInBackground posts 0, uploads the bitmap as
 * JPEG, takes the first detected face's face_id, searches with it, and adds one entry per
 * candidate to the box. Failures post 2 with a reason text. The search result then goes to
 * showResult on the UI thread, which posts 1 with the top candidate's name and similarity.
 */
package com.dortenia.projectx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facepp.error.FaceppParseException;
import com.dortenia.projectx.utils.BoundingBox;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxRecognizeTask extends
		AsyncTask<BoundingBox, Integer, JSONObject> {
	final FaceInfoActivityBox box;

	public BoxRecognizeTask(FaceInfoActivityBox activityBox) {
		box = activityBox;
	}

	@Override
	protected JSONObject doInBackground(BoundingBox... params) {
		// Code 0 is posted before any network work starts, from the background thread.
		box.postMessage(0, null);

		com.facepp.a.a fppApi = new com.facepp.a.a("DEMO_KEY",
				"DEMO_SECRET", true, true);
		com.facepp.a.b detectParams = new com.facepp.a.b();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Quality 100 keeps the upload as close to the bitmap as JPEG allows.
		box.mBitmap.compress(
				android.graphics.Bitmap.CompressFormat.JPEG,
				100, outputStream);
		byte imageBytes[] = outputStream.toByteArray();
		org.json.JSONObject detectResult = null;
		org.json.JSONObject searchResult = null;
		try {
			detectResult = fppApi.a(detectParams.a(imageBytes));
			// Only the first face is used; an empty "face" array throws JSONException, which is
			// reported below as a no-face failure.
			String faceId = detectResult.getJSONArray("face").getJSONObject(0)
					.getString("face_id");
			searchResult = fppApi.b(new com.facepp.a.b()
					.b("starlib3").a(faceId).b(8));
			JSONArray candidates = searchResult
					.getJSONArray("candidate");
			for (int i = 0; i < candidates.length(); i++) {
				JSONObject candidate = candidates
						.getJSONObject(i);
				String tag = candidate.getString("tag");
				// The tag must hold a "|": "X|42" gives name X and id 42.
				String name = tag.split("\\|")[0];
				String id = tag.split("\\|")[1];
				String url = (new StringBuilder())
						.append("http://www.faceplusplus")
						.append(".com.cn/assets/demo-img2/").append(id)
						.append("/").append(name).toString();
				String similarity = candidate.getString("similarity");
				box.addFaceEntry(id, url, similarity);
			}
		} catch (FaceppParseException e) {
			e.printStackTrace();
			Log.e("FaceInfoActivityBox", (new StringBuilder())
					.append("FaceppParseException: ").append(e).append(
							"; result: ").append(detectResult).toString());
			Bundle bundle = new Bundle();
			// Call failures and parse failures both post code 2, but with different reason
			// strings.
			bundle.putCharSequence("reason", box.mApplication
					.getResources().getText(
							R.string.rec_no_network_call));
			box.postMessage(2, bundle);
		} catch (JSONException e) {
			Log.e("FaceInfoActivityBox", (new StringBuilder())
					.append("JSONException: ").append(e).append(
							"; result: ").append(detectResult)
					.toString());
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putCharSequence("reason",
					box.mApplication.getResources()
							.getText(R.string.rec_no_network_face));
			box.postMessage(2, bundle);
		}

		// This stays null if the exception came before the search call, and then showResult posts
		// nothing.
		return searchResult;
	}

	protected void showResult(org.json.JSONObject result) {
		Log.d("FaceInfoActivityBox", "Recogniaze task result: "
				+ result);
		// A null result was already reported as code 2 in doInBackground.
		if (result != null) {
			try {
				JSONObject person = result.getJSONArray("candidate")
						.getJSONObject(0);
				String name = person.getString("tag");
				String similarity = person.getString("similarity");
				Bundle bNameSimilarity = new Bundle();
				// The part after "|" is what gets sent as "name".
				bNameSimilarity.putString("name", name.split("\\|")[1]);
				bNameSimilarity.putString("similarity", similarity);
				box.postMessage(1, bNameSimilarity);
			} catch (JSONException e) {
				e.printStackTrace();
				box.postMessage(2, null);
			}
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(org.json.JSONObject result) {
		showResult(result);
	}

}
