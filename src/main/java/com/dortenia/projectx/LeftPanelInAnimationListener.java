package com.dortenia.projectx;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class LeftPanelInAnimationListener
  implements Animation.AnimationListener
{
  final FaceInfoActivityBox faceInfoBox;
  final int targetLeft;
  
  LeftPanelInAnimationListener(FaceInfoActivityBox box, int targetLeft)
  {
    this.faceInfoBox = box;
    this.targetLeft = targetLeft;
  }
  
  public void onAnimationEnd(Animation animation) {}
  
  public void onAnimationRepeat(Animation animation) {}
  
  /**
   * The margin and visibility change when the animation starts, not when it ends, so
   * the panel shows from the first animation frame (animateLeftPanelIn hid it).
   */
  public void onAnimationStart(Animation animation)
  {
    // The cast requires leftPanel to sit inside a LinearLayout, or it throws ClassCastException.
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.faceInfoBox.leftPanel.getLayoutParams();
    localLayoutParams.leftMargin = this.targetLeft;
    ((ViewGroup)this.faceInfoBox.leftPanel.getParent()).updateViewLayout(this.faceInfoBox.leftPanel, localLayoutParams);
    this.faceInfoBox.leftPanel.setVisibility(View.VISIBLE);
  }
}
