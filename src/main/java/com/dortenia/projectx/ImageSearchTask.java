/*
 * Uploads infoView.mBitmap as a JPEG to an image search URL on a background thread and pulls the
 * search keywords out of the redirect location in the reply. searchImage runs in doInBackground.
 * Its string, or null, comes back on the UI thread to sendSearchResult, which marks infoView as
 * recognizing and posts the string as message 5 for the handler to decode and show.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dortenia.projectx.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * An asynchronous task that performs network request on separate thread.
 */
public class ImageSearchTask extends AsyncTask {

	final FaceInfoView infoView;

	public ImageSearchTask(FaceInfoView infoview) {
		infoView = infoview;
	}

	/**
	 * Performs request and parses the network response.
	 */
	@SuppressWarnings("deprecation")
	protected String searchImage(Bitmap... bitmaps) {
		String arg = null;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("User-Agent");
		String url = "http://stu.baidu.com/i?rt=0&rn=10&stt=0&ct=0&tn=baiduimage";
		// When the backup server is enabled, ImageUtils.buildBackupUrl rewrites the search URL
		// using FaceTracking's server address and port.
		if (FaceTracking.backupServerEnabled) url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
		HttpPost httpPost = new HttpPost(url);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG quality 75 here, while the face search encodes at 100.
		infoView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		byte[] byteArray = stream.toByteArray();
		ByteArrayBody filePart = new ByteArrayBody(byteArray, "forest.jpg");

		MultipartEntity reqEntity = new MultipartEntity();
		// The bytes are sent as a multipart part named "image" with a fixed file name.
		reqEntity.addPart("image", filePart);
		httpPost.setEntity(reqEntity);

		HttpResponse response = null;

		try {
			response = httpClient.execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed request, or a reply whose location carries no keyword, leaves arg null, which
		// the handler shows as no result.
		Header locationHeader = response == null ? null : response.getFirstHeader("Location");
		if (locationHeader != null && locationHeader.getValue().contains("keyword=")) {
			// The search keyword is carried in the redirect location
			String sourceUrl = locationHeader.getValue();
			Log.v("FaceInfoView", "LOCATION: " + sourceUrl);
			// Keeps the text between "keyword=" and "&shituRetNum". For a location ending
			// "keyword=cat%2Adog&shituRetNum=5", arg becomes "cat%2Adog", still URL-encoded for
			// the handler to decode.
			arg = sourceUrl.split("keyword=")[1];
			arg = arg.split("&shituRetNum")[0];
		}

		// The client is shut down and closed on both paths, including after a failed request.
		httpClient.getConnectionManager().shutdown();
		httpClient.close();
		return arg;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return searchImage((Bitmap) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		sendSearchResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void sendSearchResult(String result) {
		// Set on the UI thread before the result goes out as message 5, whose handler shows null
		// or empty as no result.
		infoView.recognizing = true;
		Bundle bundle = new Bundle();
		bundle.putCharSequence("result", result);
		infoView.sendMessage(5, bundle);
	}
}
