/*
 * Draws a round floating panel as a center button ringed by five 45-degree wedges, turns taps on
 * it into commands, and can drag its own window. sectorAt maps a touch point to a sector id;
 * onTouchEvent calls it on ACTION_DOWN and ACTION_UP and passes the id to performAction only when
 * both match, while dispatchDraw highlights the pressed wedge using sectorAngle. ACTION_DOWN in
 * onInterceptTouchEvent queues a delayed message 0 on handler, and larger movement or release
 * removes it. enterMovableMode, callable from outside the class, sets movableMode; from then on
 * the panel claims every event and moves the window until the next ACTION_UP.
 */
package com.dortenia.projectx;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ControlPanel extends FrameLayout {

	/**
	 * The view is treated as a panelSize square whose center is at panelSize / 2; sectorAt, both
	 * insets and dispatchDraw depend on it.
	 */
	public int panelSize = getResources().getDimensionPixelSize(
			R.dimen.control_panel_size);
	/**
	 * menuIcon, mApplication, mService, controller, mWindowManager and iconBitmap are not assigned
	 * in this class, so they must be set before the panel is drawn or touched.
	 */
	ImageView menuIcon;
	FaceTracking mApplication;
	FaceTrackingService mService;
	FaceTrackingManager controller;
	/**
	 * These ids are what sectorAt returns, and the same numbers pick the angle in sectorAngle and
	 * the case in performAction; 0 means the center disc or no wedge.
	 */
	int sectorRight = 1, sectorTop = 2, sectorUpper = 3, sectorLower = 4,
			sectorLeft = 5;
	WindowManager mWindowManager;
	/**
	 * With panelSize 500, arcInset is 13 and bitmapInset 130, leaving a 240 px square for the
	 * icon.
	 */
	int arcInset = panelSize * 13 / 500;
	int bitmapInset = panelSize * 130 / 500;
	Bitmap iconBitmap;
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * pressedSector becomes -1 after each release and is 0 for the center; dispatchDraw draws an
	 * arc only for values above 0.
	 */
	int touchDownSector = 0, pressedSector = 0, releasedSector = 0;
	Paint paint = new Paint();
	boolean movableMode = false;
	int touchSlop = 100;
	int longPressDuration = 1000;
	/**
	 * In drag mode rawX/rawY hold the finger's screen position, and downX/downY the point touched
	 * inside the panel, so rawX - downX is the window's new left edge.
	 */
	private float rawX;
	private float rawY;
	private float downX;
	private float downY;
	Handler handler = new PanelLongPressHandler(this);

	public ControlPanel(Context context) {
		super(context);
	}

	public ControlPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ControlPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setColor replaces the alpha as well, so the effective alpha is the color's 0xAA.
		paint.setAlpha(255);
		paint.setColor(0xAA10ACFD);
		paint.setAntiAlias(true);
	}
	
	public void setHidden(boolean hidden) {
		setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Action 0 comes from a center tap, 1 to 4 from wedges; any id without a case, including -1,
	 * does nothing.
	 */
	private void performAction(int action) {
		AnimatorSet animatorSet;
		ObjectAnimator rotator1, xScaler1, yScaler1;
		ObjectAnimator rotator2, xScaler2, yScaler2;
		switch (action) {
		case 0:
			/*
			 * hide the menu icon when it is visible, otherwise show it
			 */
			if (menuIcon.getVisibility() == View.VISIBLE) {
				animatorSet = new AnimatorSet();
				rotator1 = ObjectAnimator.ofFloat(menuIcon, "rotation", 0f, 180f);
				xScaler1 = ObjectAnimator.ofFloat(menuIcon, "scaleX", 1f, .1f);
				yScaler1 = ObjectAnimator.ofFloat(menuIcon, "scaleY", 1f, .1f);
				rotator1.setDuration(300);
				xScaler1.setDuration(300);
				yScaler1.setDuration(300);
				// Rotation runs its 300 ms first, then both scalers together, so the icon turns
				// 180 degrees before shrinking to a tenth.
				animatorSet.play(rotator1).before(xScaler1);
				animatorSet.play(xScaler1).with(yScaler1);
				animatorSet.start();
				animatorSet.addListener(new PanelAnimationListener(this));
			} else {
				// The icon is made visible first so it can be seen growing back; all three
				// animators run together for 500 ms.
				menuIcon.setVisibility(View.VISIBLE);
				animatorSet = new AnimatorSet();
				rotator2 = ObjectAnimator.ofFloat(menuIcon, "rotation", 180f, 0f);
				xScaler2 = ObjectAnimator.ofFloat(menuIcon, "scaleX", .1f, 1f);
				yScaler2 = ObjectAnimator.ofFloat(menuIcon, "scaleY", .1f, 1f);
				rotator2.setDuration(500);
				xScaler2.setDuration(500);
				yScaler2.setDuration(500);

				animatorSet.play(rotator2).with(xScaler2);
				animatorSet.play(xScaler2).with(yScaler2);
				animatorSet.start();
			}
			break;
		case 1:
			/*
			 * exit the application
			 */
			mService.stopDetection();
			mApplication.stopService(mApplication.getServiceIntent());
			break;
		case 2:
			controller.toggleFacesList();
			break;
		case 3:
			controller.togglePause();
			break;
		case 4:
			Intent it = new Intent();
			it.setClass(mApplication, RegionCapture2.class);
			// The launch goes through mApplication rather than an Activity context, and NEW_TASK
			// allows starting an activity from a context that is not an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Canvas angles grow clockwise from 3 o'clock, so 270 is straight up; sector 1's wedge, 315 to
	 * 360, covers the area sectorAt calls sectorRight, and each wedge is drawn 45 degrees wide.
	 */
	private float sectorAngle(int sectorId) {
		float ret = 0f;
		switch (sectorId) {
		case 1:
			ret = 315.f;
			break;
		case 2:
			ret = 270.f;
			break;
		case 3:
			ret = 225.f;
			break;
		case 4:
			ret = 180.f;
			break;
		case 5:
			ret = 135.f;
			break;
		default:
			break;
		}
		return ret;
	}

	final void enterMovableMode() {
		Log.v("ControlPanel", "enterMovableMode");
		this.movableMode = true;
	}

	private void exitMovableMode() {
		Log.v("ControlPanel", "exitMovableMode");
		this.movableMode = false;
	}
	
	private void updateWindowPosition() {
        // The cast holds only when the panel was added through a WindowManager. Example: rawX 300
        // with downX 40 puts the window's x at 260, keeping the touched point under the finger.
        layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        mWindowManager.updateViewLayout(this, layoutParams);
    }

	/**
	 * a and b are offsets from the center with b growing upward. With panelSize 400, x 350 and y
	 * 150 give a 150, b 50, distance about 158, past 100 with |a| > |b|, so sectorRight. Points
	 * below-right, on an axis, or below-left with |b| >= |a| return 0.
	 */
	private int sectorAt(int x, int y) {
		int result = 0;
		int a = x - panelSize / 2;
		int b = panelSize / 2 - y;

		double dist = Math.sqrt(a * a + b * b);
		if (dist < panelSize / 4)
			return 0;
		if (a > 0 && b > 0) {
			if (Math.abs(a) > Math.abs(b))
				result = sectorRight;
			else
				result = sectorTop;
		} else if (a < 0 && b > 0) {
			if (Math.abs(a) < Math.abs(b))
				result = sectorUpper;
			else
				result = sectorLower;
		} else if (a < 0 && b < 0) {
			if (Math.abs(a) > Math.abs(b))
				result = sectorLeft;
		}
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, then the highlight arc, then the icon bitmap on top of both; a null
		// source rect scales the whole bitmap into the inset square.
		super.dispatchDraw(canvas);
		if (pressedSector > 0) {
			final float angle = sectorAngle(pressedSector);
			final RectF arcRect = new RectF(arcInset, arcInset, panelSize
					- arcInset, panelSize - arcInset);
			paint.setColor(0xAA10ACFD);
			canvas.drawArc(arcRect, angle, 45, true, paint);
		}
		canvas.drawBitmap(
				iconBitmap,
				null,
				new Rect(bitmapInset, bitmapInset, panelSize - bitmapInset,
						panelSize - bitmapInset), null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The hasMessages check stops a second timer from being queued while one is pending,
			// and no timer starts in drag mode.
			if (!handler.hasMessages(0) && !movableMode)
				handler.sendEmptyMessageDelayed(0,
						ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves under 10 px on both axes count as jitter and keep the long-press timer.
			if (Math.abs(ev.getX() - downX) < 10 &&
					Math.abs(ev.getY() - downY) < 10)
				break;
			handler.removeMessages(0);
			break;
		case MotionEvent.ACTION_UP:
			handler.removeMessages(0);
			exitMovableMode();
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the children.
		if (movableMode) {
			ret = true;
		} else {
			ret = super.onInterceptTouchEvent(ev);
			Log.v("ControlPanel","Intercept, action: " + ev.getAction() + "; ret: " + ret+ "; x-y: " + rawX + "-" + rawY);
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if (movableMode) {
            rawX =  (int) event.getRawX();
            rawY = (int) event.getRawY();
            // When controller.onePixelExists is true, the status bar height is taken off so rawY
            // matches the window's y.
            if (controller.onePixelExists){
            	rawY -= mApplication.getStatusBarHeight();
            }
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            	// The window is placed once more at release before the drag state is reset.
            	updateWindowPosition();
                this.handler.removeMessages(0);
                downX = downY = 0;
                pressedSector = -1;
                exitMovableMode();
                break;
            case MotionEvent.ACTION_MOVE:
            	updateWindowPosition();
                if (Math.abs(event.getX() - downX) < 10 &&
    					Math.abs(event.getY() - downY) < 10)
    				break;
    			this.handler.removeMessages(0);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                return super.onTouchEvent(event);
            }
        } else {
        switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressedSector = sectorAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Tap mode tolerates 50 px of movement before removing the timer, more than the 10 px
			// in onInterceptTouchEvent.
			if (Math.abs(event.getX() - downX) < 50 &&
					Math.abs(event.getY() - downY) < 50)
				break;
			handler.removeMessages(0);
			break;
		case MotionEvent.ACTION_UP:
			handler.removeMessages(0);
			releasedSector = sectorAt(x, y);
			Log.v("ControlPanel", "x-y: "+ x + "-" + y +"current position: "
					+ releasedSector);
			// Sliding from sector 2 to 3 runs nothing; a center tap gives 0 twice and toggles the
			// icon.
			if (pressedSector == releasedSector) {
				performAction(pressedSector);
			}
			pressedSector = -1;
			break;
		default:
			break;
		}
        }
		// Redrawing on every event lets the highlight follow pressedSector, including clearing it
		// after release.
		invalidate();
		return ret;
	}

}
