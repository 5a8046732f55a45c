/*
 * Runs a FetchTask on a fresh thread and holds the callback that the response handler reports to.
 * Set the callback before startFetch, since the handler calls it without a null check.
 */
package com.dortenia.projectx;

class ServerFetcher {
	
	final FaceDetail detail;
	FetchCallback callback;

	ServerFetcher(FaceDetail faceDetail) {
		detail = faceDetail;
		callback = null;
	}
	
	public void setCallback(FetchCallback c) {
		callback = c;
	}
	
	public void startFetch() {
		Thread fetchThread = new Thread(new FetchTask(this));
		fetchThread.start();
	}
}
