/*
 * Shows a floating dot toggle whose icon and look follow a FloatingWindowController. The
 * constructor records the screen width and inflates float_toggle. setState picks the icon from the
 * controller's flags, and applyState sets the dot background and the window alpha through the
 * controller. Touches go first to a GestureDetector driven by ControlGestureListener. On release
 * the view restarts a 3000 ms timer that runs DelayedRefresh and reports the drop to the
 * PanelCallback, unless ignoreNextUp suppresses that once.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FaceInfoToggleView
  extends LinearLayout
{
  PanelCallback callback;
  private FloatingWindowController controller;
  private GestureDetector gestureDetector;
  GestureDetector.SimpleOnGestureListener gestureListener = new ControlGestureListener(this);
  private ImageView iconView;
  boolean ignoreNextUp = false;
  private Context mContext;
  /**
   * The no-argument Handler binds to the looper of the thread that builds the view, so
   * hideRunnable runs on that thread.
   */
  private Handler hideHandler = new Handler();
  private Runnable hideRunnable = new DelayedRefresh(this);
  private int screenWidth;
  
  public FaceInfoToggleView(Context context, AttributeSet attrs, FloatingWindowController controller)
  {
    super(context, attrs);
    this.mContext = context;
    this.controller = controller;
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    ((WindowManager)this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);
    this.screenWidth = localDisplayMetrics.widthPixels;
    init();
  }
  
  public FaceInfoToggleView(Context context, FloatingWindowController controller)
  {
    this(context, null, controller);
  }
  
  private void findViews()
  {
    this.iconView = ((ImageView)findViewById(R.id.dot_icon));
  }
  
  private int getIconResource(boolean paramBoolean)
  {
    int i = -1;
    // The mask keeps the two lowest flag bits, so the value is always 0 to 3 and one of the four
    // cases picks the icon; the argument picks the _on variant. For example, flags 6 (binary 110)
    // & 3 = 2 selects dot_2, or dot_2_on when the argument is true.
    switch (this.controller.getFlags() & 0x3)
    {
    default: 
      break;
    case 0: 
      if (!paramBoolean) {
        i = R.drawable.dot_0;
      } else {
        i = R.drawable.dot_0_on;
      }
      break;
    case 1: 
      if (!paramBoolean) {
        i = R.drawable.dot_1;
      } else {
        i = R.drawable.dot_1_on;
      }
      break;
    case 2: 
      if (!paramBoolean) {
        i = R.drawable.dot_2;
      } else {
        i = R.drawable.dot_2_on;
      }
      break;
    case 3: 
      if (!paramBoolean) {
        i = R.drawable.dot_3;
      } else {
        i = R.drawable.dot_3_on;
      }
      break;
    }
    return i;
  }
  
  private void init()
  {
    this.gestureDetector = new GestureDetector(this.mContext, this.gestureListener);
    // Inflating attaches float_toggle's views to this layout; findViews must come after it, or
    // findViewById would not find dot_icon.
    LayoutInflater.from(this.mContext).inflate(R.layout.float_toggle, this);
    findViews();
  }
  
  public void applyState(boolean active)
  {
    // Active shows the "on" background at full opacity and inactive the "off" background at alpha
    // 0.4; the alpha goes through the controller, not the view itself.
    if (active)
    {
      this.iconView.setBackgroundResource(R.drawable.dot_bg_on);
      this.controller.setViewAlpha(this, 1.0F);
    }
    else
    {
      this.iconView.setBackgroundResource(R.drawable.dot_bg_off);
      this.controller.setViewAlpha(this, 0.4F);
    }
  }
  
  public ImageView getIconView()
  {
    return this.iconView;
  }
  
  public void scheduleHide()
  {
    // Removing the pending run first means repeated calls restart one 3 second timer instead of
    // queueing several hides.
    this.hideHandler.removeCallbacks(this.hideRunnable);
    this.hideHandler.postDelayed(this.hideRunnable, 3000L);
  }
  
  public void setCallback(PanelCallback callback)
  {
    this.callback = callback;
  }
  
  public void setState(boolean paramBoolean)
  {
    // A state change cancels any pending hide, so an earlier scheduleHide cannot act on the new
    // state.
    this.hideHandler.removeCallbacks(this.hideRunnable);
    int i = getIconResource(paramBoolean);
    // getIconResource returns -1 when no case sets a drawable; the check keeps the current image
    // in that case.
    if (i > 0) {
      this.iconView.setImageResource(i);
    }
    applyState(paramBoolean);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // Every event reaches the gesture detector first, and its result is what this method returns,
    // whatever the up handling below does.
    boolean handled = this.gestureDetector.onTouchEvent(event);
    // An up flagged by ignoreNextUp is swallowed once and the flag cleared.
    // Otherwise the hide timer restarts and the callback gets the drop position.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (!this.ignoreNextUp)
      {
        scheduleHide();
        if (this.callback != null)
        {
          int i = getHeight() / 2;
          // The callback gets x 0 and a y equal to the touch's raw screen y minus the view height;
          // for a raw y of 900 and a height of 120 it receives 780.
          this.callback.onDragFinished(this, 0, (int)(event.getRawY() - getHeight()));
        }
      }
      else
      {
        this.ignoreNextUp = false;
      }
    }
    return handled;
  }
}
