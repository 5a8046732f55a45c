package com.dortenia.projectx;

import android.support.v4.view.ViewPager;

/**
 * Keeps the info view's tab in step with its pager.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final FaceInfoView infoView;

	PageChangeListener(FaceInfoView faceInfoView) {
		infoView = faceInfoView;
	}

	@Override
	public void onPageSelected(int position) {
		infoView.tabHost.setCurrentTab(position);
	}
}
