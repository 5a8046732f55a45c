/*
 * Shows a full-screen overlay window in which the user sizes a selection rectangle, then shrinks
 * the window to that rectangle and hands it to a thread manager for capture. Callers must call
 * setup before initialize. initialize adds this view to the window manager, builds the selection
 * view with four edge handles and a hidden timer label, and creates the control panel. In
 * viewState 1, onDraw dims the screen and clears the selection, and onLayout moves one edge from
 * the drag fields. mSavedRect holds the selection and is shared by drawing, layout, state
 * switching and capture.
 */
package com.dortenia.projectx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dortenia.projectx.utils.BoundingBox;

import java.io.File;
import java.util.ArrayList;

public class RecordScreenView extends FrameLayout 
	implements View.OnTouchListener {
	public static String TAG  = "RecordScreen";
	/**
	 * Folder on external storage from which showNotification opens demo.gif.
	 */
	public static String saveDir = Environment.getExternalStorageDirectory() + "/Screencapture/";
	
	/**
	 * Edge codes that onLayout compares with resizeEdge; a mTouchMode of modeNone means no drag is
	 * active.
	 */
	final int modeNone = 0, modeLeft = 1, modeTop = 2, modeRight = 3,
			modeBottom = 4;
	
	FaceTracking mApplication;
	FaceTrackingService mService;
	FaceTrackingManager faceManager;
	WindowManager mWindowManager;	
	private WindowManager.LayoutParams windowParams;
	
	/**
	 * Default size only; initialize replaces it with half the display size.
	 */
	int selectionWidth = 200;
	int selectionHeight = 200;
	int displayWidth;
	int displayHeight;
	RegionTouchLayout selectionView;		
	
	/**
	 * The touch mode currently in use.
	 */
	int mTouchMode;
	int offsetX, offsetY;
	int downX, downY;
	ImageView leftHandle;
	ImageView rightHandle;
	ImageView bottomHandle;
	ImageView topHandle;
	TextView timerText;
	Paint borderPaint = new Paint();
	ArrayList items = new ArrayList();
	Matrix matrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	Rect mSavedRect = new Rect();
	Rect innerRect = new Rect();
	Rect tempRect = new Rect();
	Rect displayRect = new Rect();
	PointF touchStart = new PointF();
	PointF touchPrev = new PointF();
	PointF touchCurrent = new PointF();
	float scale = 1.0f;
	float dragX = 0.0f, dragY = 0.0f;
	Handler handler;
	ArrayList mSCArray = new ArrayList();
	RecordScreenThreadManager threadManager;
	RecordScreenMenu controlPanel;
	private AnimationSet animationSet;
	int resizeEdge = 0;
	int elapsedTicks = 0;
	boolean dragging = false;
	boolean tickerStopped = true;
	NotificationManager notificationManager;
	Notification mNotification;
	
	public void updateProgress(int progress, int total) {
		// Integer percent, e.g. progress 3 of total 8 gives 37; showNotification must have run
		// first to set mNotification and notificationManager.
		int percent = progress * 100 / total;

		mNotification.contentView.setTextViewText(R.id.textPercent,
				Integer.toString(percent) + '%');
		mNotification.contentView.setProgressBar(R.id.progress, 100, percent, false);
		// Uses id 0, the same id as showNotification, so the one notification is updated in place.
		notificationManager.notify(0, mNotification);
	}
	
	/**
	 * Must run before initialize, which needs mApplication, faceManager and mWindowManager. handler
	 * already exists, because the constructor creates it.
	 */
	public void setup(FaceTrackingManager faceManager, FaceTrackingService service, FaceTracking application) {
		mApplication = application;
		mService = service;
		this.faceManager = faceManager;
		
		// The thread manager and, later, the control panel share the handler created in the
		// constructor.
		threadManager = new RecordScreenThreadManager(mApplication, mService, this, handler);
		mWindowManager = (WindowManager) mApplication
				.getSystemService(Context.WINDOW_SERVICE);
		
		// Grows threefold about its center while fading out over 800 ms, keeping the last frame
		// when done.
		Animation animScale = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation animAlpha = new AlphaAnimation(1.0f, 0.0f);
        this.animationSet = new AnimationSet(true);
        this.animationSet.addAnimation(animScale);
        this.animationSet.addAnimation(animAlpha);
        this.animationSet.setDuration(800);
        this.animationSet.setFillAfter(true);
	}

	public RecordScreenView(Context context) {
		super(context);
		// Created here so it already exists when setup passes it to the thread manager.
		handler = new RecorderHandler(this);
		setOnTouchListener(this);
		setFocusableInTouchMode(true);
		setBackgroundColor(Color.TRANSPARENT);
		// A clear-mode paint erases what it covers; onDraw uses it to cut the selection out of the
		// dimmed background.
		borderPaint = new Paint();
		borderPaint.setAlpha(0);
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void initialize(boolean visible) {
		displayWidth = mApplication.getInitialWidth();
		displayHeight = mApplication.getInitialHeight();
		
		// When the one-pixel view is present, the status bar is left out, so the usable height
		// shrinks by its height.
		if (faceManager.hasOnePixel()) {
			displayHeight -= mApplication.statusBarHeight;
		}
		
		// Example: a 1080 by 1920 display gives a 540 by 960 selection.
		selectionWidth = displayWidth / 2;
		selectionHeight = displayHeight / 2;
		
		Log.v(TAG, "display width-height: " + selectionWidth + "-" + selectionHeight + "; statusbar: "
				+ faceManager.hasOnePixel());
		
		// The window first spans the whole usable display; switchState later resizes it.
		windowParams = mApplication.createTitledParams("excluded-window-KEEP", new BoundingBox(0,
				0, displayWidth, displayHeight)); 
		// Focusable, so that back reaches onKeyUp.
		windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		mWindowManager.addView(this, windowParams);
		// Create the selection view
		selectionView = new RegionTouchLayout(this, mApplication);
		selectionView.setBackgroundResource(R.drawable.scr_shot_bg);

		FrameLayout.LayoutParams layoutSelect = new FrameLayout.LayoutParams(
				selectionWidth, selectionHeight);
		
		// Margins of half the selection size put its corner at a quarter of the display, e.g. 270
		// and 480.
		layoutSelect.leftMargin = selectionWidth / 2;
		layoutSelect.topMargin = selectionHeight / 2;
		layoutSelect.gravity = Gravity.CENTER;
		
		this.addView(selectionView, layoutSelect);

		leftHandle = new ImageView(mApplication);
		leftHandle.setImageResource(R.drawable.scr_shot_handle);
		FrameLayout.LayoutParams layoutHandle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.START);
		// Each handle sits at the middle of one edge of the selection view.
		selectionView.addView(leftHandle, layoutHandle);
		
		rightHandle = new ImageView(mApplication);
		rightHandle.setImageResource(R.drawable.scr_shot_handle);
		layoutHandle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.END);
		selectionView.addView(rightHandle, layoutHandle);
		
		topHandle = new ImageView(mApplication);
		topHandle.setImageResource(R.drawable.scr_shot_handle);
		layoutHandle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER | Gravity.TOP);
		selectionView.addView(topHandle, layoutHandle);
		
		bottomHandle = new ImageView(mApplication);
		bottomHandle.setImageResource(R.drawable.scr_shot_handle);
		layoutHandle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER | Gravity.BOTTOM);
		selectionView.addView(bottomHandle, layoutHandle);
		
		timerText = new TextView(mApplication);
		layoutHandle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutHandle.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutHandle.setMargins(0, 0, 30, 30);
		selectionView.addView(timerText, layoutHandle);
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
		// dimensions.
		Drawable icon = getResources().getDrawable(R.drawable.btn_screencap);  
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

		timerText.setCompoundDrawables(icon, null, null, null);
		timerText.setBackgroundColor(0xAA000000);
		timerText.setText("00:00");
		timerText.setTextSize(25.0f);
		timerText.setTextColor(Color.WHITE);
		timerText.setVisibility(GONE);

		// The panel must exist before switchState(1), which calls showForState on it.
		controlPanel = new RecordScreenMenu(mApplication);
		controlPanel.setup(mApplication, mWindowManager, this, handler);
		
		// switchState removes and re-adds this view, so it must come after the addView above.
		switchState(1);
		// Same rect that switchState(1) just set, e.g. a 540 by 960 selection gives (270, 480,
		// 810, 1440).
		mSavedRect.set(selectionWidth / 2, selectionHeight / 2, selectionWidth * 3 / 2, selectionHeight * 3 / 2);
		displayRect.set(0, 0, displayWidth, displayHeight);
		Log.v(TAG, "Init RECT: " + mSavedRect);
		selectionView.setupTouchListeners();
		
		// Even when hidden, the view stays attached to the window manager.
		if (!visible)
			setVisibility(GONE);
		
		invalidate();
	}

	/**
	 * 1 means editing the selection over the full display, and 2 means the window is shrunk to the
	 * selection. Any other value is stored but changes no window.
	 */
	int viewState = 1;
	public void switchState(int state) {
		viewState = state;
		if (state == 1) {
			selectionView.setControlsVisibility(VISIBLE);
			windowParams.x = 0;
			windowParams.y = 0;
			windowParams.width = displayWidth;
			windowParams.height = displayHeight;
			// New window params take effect by removing and re-adding the view, so it must already
			// be attached.
			mWindowManager.removeViewImmediate(this);
			selectionView.updateLayoutParams(true);
			mWindowManager.addView(this, windowParams);
			// Resets the selection to the centered default, so a resize made earlier is lost on
			// return to editing.
			mSavedRect.set(
					selectionWidth / 2, selectionHeight / 2,
					selectionWidth * 3 / 2, selectionHeight * 3 / 2);
			controlPanel.showForState(state);
		}
		else if (state == 2) {
			// The window moves to and takes the size of the selection, so the overlay covers only
			// that area.
			windowParams.x = mSavedRect.left;
			windowParams.y = mSavedRect.top;
			windowParams.width = mSavedRect.width();
			windowParams.height = mSavedRect.height();
			
			mWindowManager.removeViewImmediate(this);
			selectionView.updateLayoutParams(true);
			mWindowManager.addView(this, windowParams);
			selectionView.setControlsVisibility(GONE);
			setBackgroundColor(Color.TRANSPARENT);
			controlPanel.showForState(state);
		}
	}
	
	/**
	 * In state 1, a layout pass lets onLayout apply drag changes. In state 2, only the window
	 * position follows mSavedRect; its size stays as switchState set it.
	 */
	void refreshLayout() {
		if (viewState == 1) {
			requestLayout();
		}
		else if (viewState == 2) {
			windowParams.x = mSavedRect.left;
			windowParams.y = mSavedRect.top;
			mWindowManager.updateViewLayout(this, windowParams);
		}
	}
	
	/**
	 * Returns to editing with the default selection.
	 */
	public void restore(){
		switchState(1);		
	}
	
	public void hide() {
		setVisibility(INVISIBLE);
		controlPanel.hide();
	}
	
	public void show() {
		setVisibility(VISIBLE);
		controlPanel.show();
	}
	
	public void exit() {
		// Reached from the back key as well as from callers.
		faceManager.hideRecorder();
		controlPanel.dismiss();
	}
	
	public void showNotification() {
		File file = new File(saveDir + "demo.gif");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		// Opens the saved demo.gif with an activity that views images.
		PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 0, intent, 0);
		notificationManager = (NotificationManager) mApplication
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		// Set the icon and scrolling text
		mNotification.icon = R.drawable.icon;
		mNotification.tickerText = "NOTICE";
		// Set the info for the views that show in the notification panel.
		mNotification.contentView = new RemoteViews(mApplication
				.getPackageName(), R.layout.scr_capture_notification);
		mNotification.contentIntent = pendingIntent;
		// Clearing FLAG_NO_CLEAR leaves the notification dismissable.
		mNotification.flags &= ~Notification.FLAG_NO_CLEAR;
		notificationManager.notify(0, mNotification);
	}

	public void startCapture() {
		// Capture uses mSavedRect as it stands when this runs.
		controlPanel.dismiss();
		threadManager.startGrabScreenshot(mSavedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only in state 1. The rect is shrunk by the border on every side before clearing, e.g.
		// (270,480,810,1440) with a 4 px border clears (274,484,806,1436).
		if (viewState == 1) {
			canvas.drawColor(0x88000000);
			if(mSavedRect != null){				
				int border = getResources().getDimensionPixelSize(R.dimen.scr_shot_border);
				innerRect.set(mSavedRect);
				innerRect.right -= border * 2;
				innerRect.bottom -= border * 2;
				innerRect.offset(border, border);
				canvas.drawRect(innerRect, borderPaint);
			}
	    }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back exits and is reported as handled; other keys keep the superclass result.
		boolean ret = super.onKeyUp(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			ret = true;
		}

		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Acts only during a drag in state 1. innerRect starts as a copy of mSavedRect, so the
		// three edges not dragged stay put.
		if (mTouchMode != modeNone && viewState == 1) {
			innerRect.set(mSavedRect);
			switch (resizeEdge) {
			case modeLeft: {
				int wLeft = leftHandle.getLeft();
				// Drag position less the handle's left offset, floored at 0, e.g. downX 300,
				// offsetX 20, handle left 0 gives 280.
				int mLeft = downX - offsetX - wLeft;
				if (mLeft < 0)
					mLeft = 0;
				innerRect.left = mLeft;
				break;
			}
			case modeTop: {
				int wTop = topHandle.getTop();
				int mTop = downY - offsetY - wTop;
				if (mTop < 0)
					mTop = 0;
				
				innerRect.top = mTop;
				break;
			}
			case modeRight: {
				// Handle width plus the gap right of the handle plus the drag position, capped at
				// the initial width. Example: 40 + 540 - 540 + 790 gives 830.
				int rRight = rightHandle.getWidth() + selectionView.getWidth() - rightHandle.getRight()
						+ (downX - offsetX);
				if (rRight > mApplication.getInitialWidth())
					rRight = mApplication.getInitialWidth();
				innerRect.right = rRight;
				break;
			}
			case modeBottom: {
				int bBottom = bottomHandle.getHeight() + selectionView.getHeight() - bottomHandle.getBottom()
						+ (downY - offsetY);
				// Same usable height as in initialize, so the bottom edge cannot pass the usable
				// area.
				int bLimit = mApplication.getInitialHeight();
				if (faceManager.hasOnePixel())
					bLimit -= mApplication.statusBarHeight;
				if (bBottom > bLimit)
					bBottom = bLimit;
				innerRect.bottom = bBottom;
				break;
			}
			default:
				break;
			}
			Log.v(TAG, "ON LAYOUT: " + mSavedRect + "; INNER: " + innerRect);
			// Lays the selection out at the new rect and stores it, so onDraw and a later capture
			// use the resized area.
			selectionView.layout(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom);
			mSavedRect.set(innerRect);
		}
	}

	/**
	 * Returns false and consumes nothing; drag handling belongs to the listeners set up on the
	 * selection view.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
