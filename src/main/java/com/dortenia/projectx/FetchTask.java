/*
 * Builds the person-info URL from the detail screen's base URL plus the "actor_name" intent extra.
 * When the backup server is enabled, it rewrites the URL with the configured address and port. It
 * then issues an asynchronous GET whose response goes to a FetchResponseHandler.
 */
package com.dortenia.projectx;

import android.util.Log;

import com.dortenia.projectx.utils.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;

class FetchTask implements Runnable {
	
	final ServerFetcher owner;
	
	FetchTask(ServerFetcher serverFetcher) {
		owner = serverFetcher;
	}

	@Override
	public void run() {
		AsyncHttpClient request = new AsyncHttpClient();
		String who = owner.detail.getIntent().getStringExtra("actor_name");
		String url = owner.detail.personInfoUrl + who;
		if (FaceTracking.backupServerEnabled)
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
		Log.v(owner.detail.TAG, "url: " + url);
		request.get(url,
				new FetchResponseHandler(this));

	}

}
