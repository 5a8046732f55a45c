/*
 * When the flip animation starts, this hides the box's progress bar and shows its flip view, so
 * the swap appears on the first frame.
 */
package com.dortenia.projectx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FlipAnimListener extends AnimatorListenerAdapter {
	final FaceInfoActivityBox box;

	FlipAnimListener(FaceInfoActivityBox box) {
		this.box = box;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		box.mProgressBar.setVisibility(View.GONE);
		box.flipView.setVisibility(View.VISIBLE);
	}
}
