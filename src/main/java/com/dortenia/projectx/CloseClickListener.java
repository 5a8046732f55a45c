/*
 * Closes the face info screen on click by finishing its activity, then swaps in its own pair of
 * exit animations in place of the default transition.
 */
package com.dortenia.projectx;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final FaceInfoActivity activity;
	CloseClickListener(FaceInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.activity_up_xyz, R.anim.activity_down_xyz);
	}
}
