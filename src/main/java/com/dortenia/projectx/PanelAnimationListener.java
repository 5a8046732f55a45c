/*
 * Listener for a control panel animation that sets the panel's menu icon to GONE, freeing its
 * layout space, when the animation ends; the other events are ignored.
 */
package com.dortenia.projectx;

import android.animation.Animator;
import android.view.View;

class PanelAnimationListener implements Animator.AnimatorListener {
    final ControlPanel panel;

    PanelAnimationListener(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        panel.menuIcon.setVisibility( View.GONE );
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
