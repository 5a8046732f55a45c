/*
 * Handles the JSON reply to a create-task request for infoBox. A transport failure, or a reply
 * whose "code" differs from infoBox.okCode, posts message code 2. A matching code stores
 * result.task_id in infoBox.taskId and then moves straight on to the query step.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CreateTaskResponseHandler extends JsonHttpResponseHandler {
    final FaceInfoActivityBox infoBox;

    CreateTaskResponseHandler(final FaceInfoActivityBox infoBox) {
        this.infoBox = infoBox;
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        // handle failure response
        Log.v("FaceInfoActivityBox", "fail to create task: " + e);
        infoBox.postMessage(2, null);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // handle success response
        Log.v("FaceInfoActivityBox", "Create task statusCode: " + statusCode + "; success: " + response);
        try {
            // getString throws JSONException when "code" or "message" is absent, which reaches the
            // catch below; that path posts no message.
            String resultCode = response.getString("code");
            String resultMsg = response.getString("message");
            if (!infoBox.okCode.equals(resultCode)) {
                infoBox.postMessage(2, null);
            } else {
                JSONObject obj = response.getJSONObject("result");
                // The task id is stored before queryFaceSearchTask is called.
                infoBox.taskId = obj.getString("task_id");
                infoBox.queryFaceSearchTask();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
