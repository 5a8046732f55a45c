/*
 * Switches a view's background to the highlight color while it has focus and back to transparent
 * when focus leaves; owner is stored but not read.
 */
package com.dortenia.projectx;

import android.graphics.Color;
import android.view.View;

class FragmentFocusListener implements View.OnFocusChangeListener {

	final FaceDetailWorks owner;

	FragmentFocusListener(FaceDetailWorks owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundColor(0xAAFFFFFF);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
