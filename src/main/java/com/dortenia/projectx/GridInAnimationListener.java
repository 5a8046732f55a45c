/*
 * Drives the face grid's entrance animation in the info box. When the animation starts it sets the
 * grid's left margin to targetLeft through the parent and makes the grid visible. When it ends it
 * resets the face adapter and, if the focused view is a FaceInfoItem, focuses the adapter on it.
 */
package com.dortenia.projectx;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class GridInAnimationListener
  implements Animation.AnimationListener
{
  final FaceInfoActivityBox faceInfoBox;
  final int targetLeft;
  
  GridInAnimationListener(FaceInfoActivityBox box, int targetLeft)
  {
    this.faceInfoBox = box;
    this.targetLeft = targetLeft;
  }
  
  public void onAnimationEnd(Animation animation)
  {
    this.faceInfoBox.faceAdapter.reset();
    // getCurrentFocus can return null or a view of another type; only a FaceInfoItem gets
    // refocused.
    View localView = this.faceInfoBox.getCurrentFocus();
    if ((localView instanceof FaceInfoItem)) {
      this.faceInfoBox.faceAdapter.focusOn(localView);
    }
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation)
  {
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.faceInfoBox.gridView.getLayoutParams();
    localLayoutParams.leftMargin = this.targetLeft;
    ((ViewGroup)this.faceInfoBox.gridView.getParent()).updateViewLayout(this.faceInfoBox.gridView, localLayoutParams);
    // The grid shows from the first animation frame at its new left margin.
    this.faceInfoBox.gridView.setVisibility(View.VISIBLE);
  }
}
