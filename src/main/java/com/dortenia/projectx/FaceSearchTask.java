/*
 * Crops a face from the latest camera frame when infoView has no bitmap yet, encodes it as a JPEG
 * and sends it through the com.facepp client classes in doInBackground. From the replies it reads
 * face[0].face_id, passes that id to a second call, and adds the candidate entries to infoView
 * through addData. Failures post message 1 with a reason text. Afterwards, onPostExecute on the UI
 * thread posts message 0 with the first candidate's name and similarity. The crop is kept in
 * infoView.mBitmap, which the other tasks and listeners share.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facepp.error.FaceppParseException;
import com.dortenia.projectx.utils.BoundingBox;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronous task that performs network request on separate thread.
 */
public class FaceSearchTask extends AsyncTask {

	final FaceInfoView infoView;

	public FaceSearchTask(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	/**
	 * Performs request and parses the network response.
	 */

	protected JSONObject recognizeFace(BoundingBox... boxes) {

		// The crop happens only when no bitmap exists. Later runs reuse infoView.mBitmap, and the
		// bounding box is then not read.
		if (infoView.mBitmap == null) {
			BoundingBox b = boxes[0];
			Bitmap bmp = infoView.mApplication.getFaceService().getLatestBitmap();

			// Margin around the face, limited by the preview bounds
			int diff = (int) (b.width * 0.3f);
			// Example on a 640 by 480 frame with a box at x 100, y 80, 200 by 200: 30% gives 60, x
			// and y allow 100 and 80, and half the free space right and below allows 170 and 100.
			// So diff stays 60 and the crop is 320 by 320, starting at (40, 20).
			diff = Math.min(diff, b.x);
			diff = Math.min(diff, b.y);

			diff = Math.min((bmp.getWidth() - b.width - b.x) / 2, diff);
			diff = Math.min((bmp.getHeight() - b.height - b.y) / 2, diff);

			Bitmap bitmap = Bitmap.createBitmap(bmp, b.x - diff, b.y - diff, //
					b.width + diff * 2, b.height + diff * 2);
			infoView.mBitmap = bitmap;
			bmp.recycle();
		}

		// Message 2 puts the view into its loading state before the network calls start.
		infoView.sendMessage(2, null);

		com.facepp.a.a fppApi = new com.facepp.a.a("DEMO_KEY", "DEMO_SECRET", true, true);
		com.facepp.a.b detectParams = new com.facepp.a.b();

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoded at full JPEG quality, unlike the image search, which uses 75.
		infoView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		JSONObject result = null;
		JSONObject detectResult = null;
		String faceId = null;
		try {
			detectResult = fppApi.a(detectParams.a(byteArray));
			// A reply with an empty face array makes this throw JSONException, which is reported
			// with the rec_no_network_face reason.
			faceId = detectResult.getJSONArray("face").getJSONObject(0).getString("face_id");
			result = fppApi.b(new com.facepp.a.b().b("starlib3").a(faceId).b(10));
			JSONArray candidates = result.getJSONArray("candidate");
			for (int i = 0; i < candidates.length(); ++i) {
				String name, imageName, url, similarity;
				JSONObject candidate = candidates.getJSONObject(i);
				// Tag format: "<image>|<name>"
				name = candidate.getString("tag");
				// For a tag "a.jpg|Name", imageName is "a.jpg" and name is "Name". Both then form
				// the path name/imageName of the image URL.
				imageName = name.split("\\|")[0];
				name = name.split("\\|")[1];
				url = "http://www.faceplusplus.com.cn/assets/demo-img2/" + name + "/" + imageName;
				similarity = candidate.getString("similarity");
				// Candidates are added here on the background thread, so they are all stored
				// before onPostExecute posts message 0.
				infoView.addData(name, url, similarity);
			}
		} catch (JSONException e) {
			Log.e("FaceInfoView", "JSONException: " + e + "; result: " + detectResult);
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putCharSequence("reason", infoView.mApplication.getResources().getText(R.string.rec_no_network_face));
			infoView.sendMessage(1, bundle);
		} catch (FaceppParseException e) {
			e.printStackTrace();
			Log.e("FaceInfoView", "FaceppParseException: " + e + "; result: " + detectResult);
			Bundle bundle = new Bundle();
			bundle.putCharSequence("reason", infoView.mApplication.getResources().getText(R.string.rec_no_network_call));
			infoView.sendMessage(1, bundle);
		}
		// Null when the first call fails, in which case handleRecognizeResult posts nothing
		// further.
		return result;
	}

	/**
	 * Parses the search result and reports the best candidate.
	 */
	protected void handleRecognizeResult(JSONObject result) {
		Log.d("FaceInfoView", "Recogniaze task result: " + result);
		if (result != null) {
			try {
				// Only the first candidate is reported. An empty candidate array throws here and
				// posts message 1.
				result = result.getJSONArray("candidate").getJSONObject(0);
				String name = result.getString("tag");
				name = name.split("\\|")[1];
				String similarity = result.getString("similarity");
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("similarity", similarity);
				infoView.sendMessage(0, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
				infoView.sendMessage(1, null);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast runs even when the crop is skipped, so params[0] has to be a BoundingBox or
		// null.
		return recognizeFace((BoundingBox) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleRecognizeResult((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
