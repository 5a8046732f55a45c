/*
 * Highlights and enlarges a works thumbnail while it has focus, and restores its normal size and
 * transparent background when focus leaves, laying it out again through the fragment's
 * worksLayout.
 */
package com.dortenia.projectx;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

class ThumbnailFocusListener implements View.OnFocusChangeListener {

	final ThumbnailLoadingListener owner;

	ThumbnailFocusListener(ThumbnailLoadingListener owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundColor(0xAAFFFFFF);
			LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) v.getLayoutParams();
			// The focused size of 250 by 400 matches the enlarged first item in
			// FaceDetailWorksLayout, and the unfocused 200 by 350 matches the others.
			int width = (int) (200 * 1.25f);
			int height = 400;
			flp.width = width;
			flp.height = height;
			owner.owner.fragment.worksLayout.updateViewLayout(v, flp);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) v.getLayoutParams();
			int width = 200;
			int height = 350;
			flp.width = width;
			flp.height = height;
			owner.owner.fragment.worksLayout.updateViewLayout(v, flp);
		}
	}

}
