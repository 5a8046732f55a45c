/*
 * Finishes a selector slide in the faces list. The tracking service is kept busy while the
 * animation runs, and at the end the selector's left margin is set to the target.
 */
package com.dortenia.projectx;

import android.view.animation.Animation;
import android.widget.FrameLayout;

class SlideAnimationListener implements Animation.AnimationListener {
    final int left;
    final FacesListView listView;

    SlideAnimationListener(FacesListView facesListView, int i) {
        listView = facesListView;
        left = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) listView.selectorImage
                .getLayoutParams();
        // View animations do not move the layout, so the margin is what keeps the selector at its
        // new spot afterwards.
        layoutparams.leftMargin = left;
        listView.updateViewLayout(listView.selectorImage,
                layoutparams);
        listView.trackingService.setBusy(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        listView.trackingService.setBusy(true);
    }
}
