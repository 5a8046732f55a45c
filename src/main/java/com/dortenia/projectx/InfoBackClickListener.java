/*
 * On click, asks infoView to open Wi-Fi settings, hides the network panel and infoView itself,
 * then stops face tracking.
 */
package com.dortenia.projectx;

import android.view.View;

class InfoBackClickListener implements View.OnClickListener {

	final FaceInfoView infoView;

	InfoBackClickListener(FaceInfoView infoview) {
		infoView = infoview;
	}

	@Override
	public void onClick(View view) {
		infoView.openWifiSettings();
		infoView.networkPanel.setVisibility(View.GONE);
		infoView.setVisibility(View.GONE);

		// Stop face tracking
		FaceTrackingService trackingService = infoView.mApplication.getFaceService();

		// Tracking is stopped only when the application returns a face service.
		if (trackingService != null)
			trackingService.setRunning(false);
	}
}
