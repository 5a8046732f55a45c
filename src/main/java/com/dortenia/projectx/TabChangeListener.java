/*
 * Maps each tab id to its pager page (share 0, search 1, save 2, face 3, qrcode 4). An unknown id
 * changes nothing. Choosing search or face also calls startDecode or startFaceDetection with
 * infoView.mBitmap, each time that tab is selected.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

	final FaceInfoView infoView;

	TabChangeListener(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.v("FaceInfoView", "onTabChanged, ID: " + tabId);
		if (tabId.equals("share")) {
			infoView.mPager.setCurrentItem(0);
		} else if (tabId.equals("search")) {
			infoView.mPager.setCurrentItem(1);
			infoView.startDecode(infoView.mBitmap);
		} else if (tabId.equals("save")) {
			infoView.mPager.setCurrentItem(2);
		} else if (tabId.equals("face")) {
			infoView.mPager.setCurrentItem(3);
			infoView.startFaceDetection(infoView.mBitmap);
		} else if (tabId.equals("qrcode")) {
			infoView.mPager.setCurrentItem(4);
		}
	}
}
