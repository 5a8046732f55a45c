package com.dortenia.projectx;

import android.widget.TabHost;

/**
 * Copies the tab selection onto the pager. PageChangeListener2 does the reverse.
 */
class TabChangeListener2 implements TabHost.OnTabChangeListener {
	
	final FaceDetail detail;
	
	TabChangeListener2(FaceDetail faceDetail) {
		detail = faceDetail;
	}

	@Override
	public void onTabChanged(String tabId) {
		int selectedTab = detail.tabHost.getCurrentTab();
		detail.viewPager.setCurrentItem(selectedTab);
	}

}
