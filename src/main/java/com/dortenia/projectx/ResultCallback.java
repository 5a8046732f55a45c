/*
 * Receives the JSON result of a recognition run; RecognizeTask calls it from its worker thread.
 */
package com.dortenia.projectx;

import org.json.JSONObject;

interface ResultCallback {
	void onResult(JSONObject result);
}
