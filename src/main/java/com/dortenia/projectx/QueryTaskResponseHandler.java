/*
 * Handles the JSON reply to a face-search query. A transport failure or a malformed reply posts
 * code 2. A reply whose "code" is not infoBox.okCode posts code 6. An OK reply adds one face entry
 * per element of "result" and then posts code 1.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryTaskResponseHandler extends JsonHttpResponseHandler {
    final FaceInfoActivityBox infoBox;

    QueryTaskResponseHandler(final FaceInfoActivityBox infoBox) {
        this.infoBox = infoBox;
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        // handle failure response
        Log.v("FaceInfoActivityBox", "fail to query task: " + e);
        infoBox.postMessage(2, null);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Log.v("FaceInfoActivityBox", "Query task statusCode: " + statusCode + "; success: " + response);
        JSONArray jsonArray;
        try {
            String resultCode = response.getString("code");
            String resultMsg = response.getString("message");
            // A non-OK code posts 6, not the failure code 2 used by the other error paths.
            if (!infoBox.okCode.equals(resultCode)) {
                infoBox.postMessage(6, null);
            } else {
                jsonArray = response.getJSONArray("result");
                // Entries are added in array order, and an empty array adds nothing but still
                // posts code 1. If an element lacks cname, picurl or similarity, the entries added
                // before it stay and code 2 is posted instead of 1.
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject object = jsonArray.getJSONObject(index);
                    String star = object.getString("cname");
                    String imageUrl = object.getString("picurl");
                    String similar = object.getString("similarity");
                    infoBox.addFaceEntry(star, imageUrl, similar);
                }
                infoBox.postMessage(1, null);
            }
        } catch (JSONException e) {
            infoBox.postMessage(2, null);
            e.printStackTrace();
        }
    }
}
