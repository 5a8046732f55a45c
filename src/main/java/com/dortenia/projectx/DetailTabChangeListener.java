package com.dortenia.projectx;

import android.widget.TabHost;

/**
 * Copies the tab selection onto the pager. DetailPageChangeListener does the reverse.
 */
class DetailTabChangeListener implements TabHost.OnTabChangeListener {
	
	final FaceDetail detail;
	
	DetailTabChangeListener(FaceDetail faceDetail) {
		detail = faceDetail;
	}

	@Override
	public void onTabChanged(String tabId) {
		int selectedTab = detail.tabHost.getCurrentTab();
		detail.viewPager.setCurrentItem(selectedTab);
	}

}
