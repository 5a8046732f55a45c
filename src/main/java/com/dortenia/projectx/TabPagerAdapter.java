/*
 * Supplies the detail screen's pager with its pages. Both the count and each page come straight
 * from detail.fragments, so list order decides page order and therefore which tab index each page
 * matches.
 */
package com.dortenia.projectx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {
	
	final FaceDetail detail;
	
	public TabPagerAdapter(FaceDetail faceDetail, FragmentManager fm) {
		super(fm);
		detail = faceDetail;
	}

	@Override
	public int getCount() {
		return detail.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) detail.fragments.get(position);
	}

}
