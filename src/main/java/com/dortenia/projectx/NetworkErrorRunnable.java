/*
 * Puts "Network error." into the face info activity's status text; RecognizeTask posts this to the
 * UI thread when a request throws.
 */
package com.dortenia.projectx;

class NetworkErrorRunnable implements Runnable {
	final RecognizeTask task;
	
	NetworkErrorRunnable(RecognizeTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.recognizer.activity.statusText.setText("Network error.");
	}
}
