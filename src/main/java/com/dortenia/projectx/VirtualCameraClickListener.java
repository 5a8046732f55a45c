/*
 * On tap, enables FaceTracking's fake camera, dims the thumbnail to alpha 100 and starts
 * VirtualCameraSaveThread. That thread's closing message 4 restores full alpha.
 */
package com.dortenia.projectx;

import android.view.View;

class VirtualCameraClickListener implements View.OnClickListener {

	final FaceInfoView infoView;

	VirtualCameraClickListener(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onClick(View view) {
		FaceTracking.setFakeCamera(true);

		infoView.thumbView.setImageAlpha(100);

		new VirtualCameraSaveThread(this).start();
	}
}
