/*
 * Forwards the result of the GET started by FetchTask to the owning ServerFetcher's callback.
 * Success and failure both pass the response content unchanged, so the callback cannot tell them
 * apart from its argument. The two cases differ only in the verbose log.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

class FetchResponseHandler extends AsyncHttpResponseHandler {
	
	final FetchTask task;
	
	FetchResponseHandler(FetchTask fetchTask) {
		task = fetchTask;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		Log.v(task.owner.detail.TAG, "onFailure, error: " + error + "; content: " + content);
		task.owner.callback.onResult(content);
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		Log.v(task.owner.detail.TAG, "onSuccess, content: " + content);
		task.owner.callback.onResult(content);
	}

}
