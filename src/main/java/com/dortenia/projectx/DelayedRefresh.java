/*
 * Runnable that calls setState(false) on the FaceInfoToggleView it was built with.
 */
package com.dortenia.projectx;

class DelayedRefresh implements Runnable {
	final FaceInfoToggleView owner;

	DelayedRefresh(FaceInfoToggleView view) {
		this.owner = view;
	}

	@Override
	public void run() {
		owner.setState(false);
	}
}
