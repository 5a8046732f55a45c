/*
 * Handles the JSON reply to a task creation request and either starts the task query or reports
 * failure to infoView with message code 1. When the reply's code equals infoView.okCode, its
 * result.task_id is stored in infoView.taskId before queryTask runs, so the query can use that id.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CreateTaskHandler extends JsonHttpResponseHandler {

	final FaceInfoView infoView;

	CreateTaskHandler(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		super.onFailure(e, errorResponse);
		Log.v("FaceInfoView", "fail to create task: " + e);
		infoView.sendMessage(1, null);

	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		Log.v("FaceInfoView", "Create task statusCode: " + statusCode + "; success: " + response);
		try {
			String code = response.getString("code");
			String message = response.getString("message");

			if (infoView.okCode.equals(code)) {
				JSONObject jsonObject = response.getJSONObject("result");
				infoView.taskId = jsonObject.getString("task_id");
				infoView.queryTask();
			} else {
				infoView.sendMessage(1, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
