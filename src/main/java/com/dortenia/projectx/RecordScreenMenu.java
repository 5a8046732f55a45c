/*
 * Floating control menu for screen recording, added to the window manager as its own overlay
 * window in the bottom-right corner. setup must run first, because it stores the application,
 * window manager, recorder view and handler that the other methods use. showForState removes any
 * earlier menu window and inflates a fresh one: state 1 shows both the settings and start buttons,
 * and state 2 hides the settings button. Clicks then switch recorder states, post the
 * start-capture message, stop the recorder or open the settings activity.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import com.dortenia.projectx.utils.BoundingBox;

public class RecordScreenMenu extends FrameLayout implements View.OnClickListener {
	private String TAG = "RecordScreenMenu";
	private FaceTracking mApplication;
	private WindowManager mWindowManager;
	private ViewGroup menuView;
	private View settingsButton, startButton,cancelButton,stopButton,openSettingsButton;
	private WindowManager.LayoutParams menuLayoutParams;
	private RecordScreenView mRecorder;
	private Handler mHandler;
	private TranslateAnimation slideAnimation;
	
	public RecordScreenMenu(Context context) {
		super(context);
	}
	
	public void setup(FaceTracking application, WindowManager windowManager, RecordScreenView recorder, Handler handler) {
		mHandler = handler;
		mRecorder = recorder;
		mApplication = application;
		mWindowManager = windowManager;
		// Slides in from one full width of the view to the right and ends in place, with no
		// vertical motion, over 500 ms with a strong ease-out.
		slideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideAnimation.setDuration(500);
		slideAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
	}
	
	public void showForState(int state) {
		// Removing the old window first keeps repeated calls from stacking menu overlays.
		dismiss();
		createMenuView();
		// Any other state leaves both buttons at their layout defaults.
		if (state == 1) {
			openSettingsButton.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			openSettingsButton.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismiss() {
		try {
			// WindowManager throws IllegalArgumentException for a view that is not attached, which
			// here only means there is nothing to dismiss.
			mWindowManager.removeViewImmediate(menuView);
		} catch (IllegalArgumentException e) {
			Log.v(TAG, "nothing to be dismissed");
		}
	}
	
	public void createMenuView() {
		// fill view
		int width = getResources().getDimensionPixelSize(R.dimen.Drag_selection_icon_right) * 3;
		// The window is three Drag_selection_icon_right widths wide and one
		// Drag_selection_icon_bottom high, and the gravity below anchors it to the bottom-right.
		int height = getResources().getDimensionPixelSize(R.dimen.Drag_selection_icon_bottom);
		menuView = (ViewGroup) LayoutInflater.from(mApplication).inflate(R.layout.ltr_drag_selection_menu, null);
		menuLayoutParams = mApplication.createTitledParams("excluded-window-KEEP",
						new BoundingBox(0, 0, width, height));
		menuLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mWindowManager.addView(menuView, menuLayoutParams);

		// These three buttons are the only views given this listener.
		startButton = menuView.findViewById(R.id.menuStartButton);
		stopButton = menuView.findViewById(R.id.menuStopButton);
		openSettingsButton = menuView.findViewById(R.id.menuOpenSettings);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		openSettingsButton.setOnClickListener(this);
		
	}
	
	public void hide() {
		menuView.setVisibility(View.GONE);
	}
	
	/**
	 * Buttons are matched by identity against the fields set in createMenuView, so only the
	 * currently inflated menu's buttons match.
	 */
	public void onClick(View v) {
		if (v == settingsButton) {
			mRecorder.switchState(1);
		} else if (v == startButton) {
			// sendMessage only queues code 0, so capture starts when the handler's looper
			// processes it, after the recorder has already been moved to state 3.
			mRecorder.switchState(2);
			Message msg = new Message();
			msg.what = 0; // start capturing
			mHandler.sendMessage(msg);
			mRecorder.switchState(3);
		} else if (v == stopButton) {
			mRecorder.exit();
		} else if (v == cancelButton) {
			mRecorder.switchState(2);
		} else if (v == openSettingsButton) {
			// The recorder is hidden before settings opens. The new-task flag is required when
			// startActivity is called on a context that is not an Activity.
			mRecorder.hide();
			Intent intent = new Intent();
			intent.setClass(mApplication, RecordScreenSettings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(intent);
		}
		
	}

	public void show() {
		// Only visibility changes here; the window stays attached until dismiss removes it.
		menuView.setVisibility(View.VISIBLE);		
	}
	
}
