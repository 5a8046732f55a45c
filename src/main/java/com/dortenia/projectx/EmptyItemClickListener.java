/*
 * Item click listener that does nothing on any click. InfoPagerAdapter sets it on the search
 * results grid.
 */
package com.dortenia.projectx;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {

	final InfoPagerAdapter pagerAdapter;

	EmptyItemClickListener(InfoPagerAdapter infoPagerAdapter) {
		pagerAdapter = infoPagerAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
