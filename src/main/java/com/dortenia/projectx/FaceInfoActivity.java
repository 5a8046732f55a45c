/*
 * Fullscreen screen that takes the current face bitmap from the application's FaceTrackingManager,
 * shows it on a zoom button behind a scan animation, and hands it to a FaceRecognizer whose
 * FaceRecognitionCallback receives the outcome. Through their listeners, the zoom button opens the
 * detail view and tapping the photo closes. Stopping clears the service's detail-active flag once
 * and finishes the activity.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButton;

public class FaceInfoActivity extends Activity {

	ZoomButton zoomButton;
	TextView nameText;
	View scanView;
	FaceTrackingManager session;

	private void setupFaceCrop(Bitmap bitmap) {
		FaceRecognizer recognizer = new FaceRecognizer(this);
		recognizer.setCallback(new FaceRecognitionCallback(this));
		recognizer.recognize(bitmap);
	}

	ImageView photoView;
	TextView statusText;
	TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		overridePendingTransition(R.anim.long_fade_in, R.anim.long_fade_out);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		// Gives the window a fixed title string through its layout attributes.
		l.setTitle("excluded-window-KEEP");
		getWindow().setAttributes(l);

		setContentView(R.layout.face_info_detail);
		session = ((FaceTracking) getApplicationContext()).getFaceManager();
		Bitmap bitmap = session.getFaceImage();

		scanView = findViewById(R.id.scan_view);
		scanView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.face_search));
		setupFaceCrop(bitmap);
		zoomButton = (ZoomButton) findViewById(R.id.face_info_photo_zoombutton);
		zoomButton.setOnClickListener(new OpenDetailClickListener(this));
		zoomButton.setImageBitmap(bitmap);
		photoView = (ImageView) findViewById(R.id.face_info_photo);
		photoView.setOnClickListener(new CloseClickListener(this));

		nameText = (TextView) findViewById(R.id.face_name);
		infoText = (TextView) findViewById(R.id.face_info);
		statusText = (TextView) findViewById(R.id.face_info_status);
		statusText.setText("waiting...");
	}

	@Override
	protected void onDestroy() {
		Log.i("FaceInfoActivity", "destroying");
		super.onDestroy();
	}

	/**
	 * Guards onStop so the detail-active flag is cleared at most once per instance.
	 */
	boolean serviceStopped = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting focus here puts D-pad navigation on the zoom button each time the screen
		// resumes; the result is only logged.
		Log.v("FaceInfoActivity", "REQUEST FOCUS RST: " + zoomButton.requestFocus());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("FaceInfoActivity", "Stoping");
		if (!serviceStopped) {
			FaceTrackingService service = ((FaceTracking) getApplication()).getFaceService();
			if (service != null) {
				service.setDetailActive(false);
			}
			serviceStopped = true;
		}

		finish();
		// Called right after finish so the closing uses the long fade animations instead of the
		// default transition.
		overridePendingTransition(R.anim.long_fade_in, R.anim.long_fade_out);
	}

}
