/*
 * Handles each reply to the task query. If the reply's code equals infoView.okCode, every result
 * row is added to infoView and message 0 is posted. Any other code re-queries through message 6,
 * and a failed request or unparsable reply posts message 1. With the message handler calling
 * queryTask on 6, this forms a polling loop.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dortenia.projectx.utils.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryTaskHandler extends JsonHttpResponseHandler {

	final FaceInfoView infoView;

	QueryTaskHandler(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		super.onFailure(e, errorResponse);
		Log.v("FaceInfoView", "fail to query task: " + e);
		infoView.sendMessage(1, null);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		Log.v("FaceInfoView", "Query task statusCode: " + statusCode + "; success: " + response);
		try {
			String code = response.getString("code");
			String message = response.getString("message");

			// Only a code equal to okCode counts as done; any other code polls again through
			// message 6.
			if (infoView.okCode.equals(code)) {
				JSONArray jsonArray = response.getJSONArray("result");

				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					String name;
					// Prefer the localized name, fall back to the other one
					if (LocaleUtils.isChineseLocale()) {
						name = jsonObject.getString("cname");
						if (LocaleUtils.isEmptyString(name))
							name = jsonObject.getString("name");
					} else {
						name = jsonObject.getString("name");
						if (LocaleUtils.isEmptyString(name))
							name = jsonObject.getString("cname");
					}
					String picUrl = jsonObject.getString("picurl");
					String similarity = jsonObject.getString("similarity");
					// Rows are added before message 0, so the adapter built on that message comes
					// after them.
					infoView.addData(name, picUrl, similarity);
				}

				// Detection finished
				infoView.sendMessage(0, null);
			} else {
				// Task not done yet, query again
				infoView.sendMessage(6, null);
			}
		} catch (JSONException e) {
			// Rows already added before a parse error stay in infoView.
			infoView.sendMessage(1, null);
			e.printStackTrace();
		}
	}
}
