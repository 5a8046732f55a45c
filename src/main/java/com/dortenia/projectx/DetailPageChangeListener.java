/*
 * Keeps a TabHost in step with a ViewPager. When the pager settles on a page, the tab at the same
 * index becomes current and every tab title is recolored so that only the current tab's title is
 * white. Scroll-progress and scroll-state callbacks are ignored.
 */
package com.dortenia.projectx;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final FaceDetail detail;
	
	DetailPageChangeListener(FaceDetail faceDetail) {
		detail = faceDetail;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float posOffset, int posOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		TabWidget tabWidget = detail.tabHost.getTabWidget();
		int oldFocusability = tabWidget.getDescendantFocusability();
		// Descendant focus is blocked only around setCurrentTab, so the tab switch does not move
		// focus onto a tab view. The previous mode is restored right after.
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		detail.tabHost.setCurrentTab(position);
		tabWidget.setDescendantFocusability(oldFocusability);
		Log.v(detail.TAG, "onPageSelected, INDEX: " + position
				+ "; current: " + detail.tabHost.getCurrentTab() + "oldFocusability: "
				+ oldFocusability);
		// Every tab view must contain R.id.title. The current tab gets one color and all the
		// others get another.
		for(int i = 0; i < tabWidget.getChildCount(); i++) {
			View tabView = tabWidget.getChildAt(i);
			TextView title = (TextView) tabView.findViewById(R.id.title);
			// Compares against the tab host's actual current index rather than position, so the
			// highlight follows whichever tab really became current.
			if(i == detail.tabHost.getCurrentTab()) {
				title.setTextColor(Color.WHITE);
			} else {
				// 0xFF6E9DBD
				title.setTextColor(-9527875);
			}
			title.invalidate();
		}
	}

}
