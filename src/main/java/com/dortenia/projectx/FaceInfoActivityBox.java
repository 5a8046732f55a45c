/*
 * Drives the result screen for a captured face. onCreate takes the face bitmap from
 * FaceTrackingManager and starts LoadDataThread. onResume binds the views, configures the image
 * loader, saves the bitmap as a JPEG and passes it to the tracking service's fitImage, then runs
 * one of two search paths. addFaceEntry fills index lists that key handling reads, and other
 * threads reach the UI through postMessage and MessageHandler. The server round trip is
 * createFaceSearchTask, then queryFaceSearchTask with taskId. Pausing or going back stops
 * detection and the service and finishes.
 */
package com.dortenia.projectx;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dortenia.projectx.utils.BoundingBox;
import com.dortenia.projectx.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the captured face and extracts its features. It then searches with FaceInfoRunner or
 * matches with BoxRecognizeTask, depending on FaceTracking.faceDetectionEnabled.
 */
public class FaceInfoActivityBox extends Activity {

	ViewGroup mContentView;
	ViewGroup leftPanel;
	FaceInfoItem secondItem;
	FaceInfoItem firstItem;
	ImageView flipView;
	ImageView backgroundView;
	GridView gridView;
	ProgressBar mProgressBar;
	FaceInfoAdapter faceAdapter;
	float density;

	private String facePath;
	private String faceBinPath;
	FaceTrackingManager faceManager;
	Bitmap mBitmap;
	Bitmap cachedBitmap;
	com.enrique.stackblur.d blurHelper;
	final Handler mHandler = new MessageHandler(this);
	ViewGroup rootView;
	FaceTracking mApplication;

	TextView hintText;

	private void prepareFaceFiles() {
		// Both paths point into the private directory from getDir("files"); facePath is written
		// below and both files are uploaded by createFaceSearchTask.
		facePath = mApplication.getDir("files", Context.MODE_PRIVATE) + "/face.jpg";
		faceBinPath = mApplication.getDir("files", Context.MODE_PRIVATE) + "/face.bin";

		// The model and cascade files are copied out of raw resources so they exist as files; this
		// first copy's returned path is discarded, while the other two are passed to fitImage.
		ImageUtils.copyRawResourceToFile(mApplication, R.raw.my, "my.amf", "model");
		String dcnn = ImageUtils.copyRawResourceToFile(mApplication, R.raw.dcnn_amf, "dcnn_amf.bin", "model");
		String harr = ImageUtils.copyRawResourceToFile(mApplication, R.raw.haarcascade_frontalface_alt2, "haarcascade_frontalface_alt2.xml", "cascade");

		// The JPEG must be on disk before fitImage is given facePath; a failed save is only
		// printed, and fitImage is still called.
		try {
			ImageUtils.saveBitmapAsJpeg(mBitmap, facePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.v("FaceInfoActivityBox", "input file path: " + facePath);
		Log.v("FaceInfoActivityBox", "ori bmp, width: " + mBitmap.getWidth() + ";height: " + mBitmap.getHeight());

		mApplication.getFaceService().fitImage(facePath, faceBinPath, dcnn, harr);
	}

	String taskId;
	String okCode = "200";

	private void initViews() {

		mContentView = (ViewGroup) findViewById(R.id.face_info_activity_container);
		leftPanel = (ViewGroup) findViewById(R.id.face_info_photo_zoombutton);
		backgroundView = (ImageView) findViewById(R.id.face_info_box_background);
		backgroundView.setBackgroundResource(R.color.box_background);

		gridView = (GridView) findViewById(R.id.face_info_photo_grid_view);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemSelectedListener(new ItemSelectedListener(this));

		firstItem = (FaceInfoItem) findViewById(R.id.face_info_first_item);
		secondItem = (FaceInfoItem) findViewById(R.id.face_info_second_item);

		progressContainer = findViewById(R.id.face_info_progress_container);
		mProgressBar = (ProgressBar) findViewById(R.id.face_info_progress_bar);
		flipView = (ImageView) findViewById(R.id.face_info_flip_view);
		hintText = (TextView) findViewById(R.id.face_info_hint);
	}

	/**
	 * Any thread can call this; the message is queued on mHandler and handled by MessageHandler on
	 * the handler's looper, with data attached only when non-null.
	 */
	public void postMessage(int what, Bundle data) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (data != null) {
			msg.setData(data);
		}
		mHandler.sendMessage(msg);
	}

	ArrayList imageUrls = new ArrayList();
	ArrayList personNames = new ArrayList();
	ArrayList faceIds = new ArrayList();
	ArrayList thumbnailUrls = new ArrayList();

	public void addFaceEntry(String faceId, String url, String thumbnailUrl) {
		// faceId and thumbnailUrl are skipped when null while url is always added, so faceIds,
		// imageUrls and thumbnailUrls stay index-aligned only while both are non-null; onKeyDown
		// indexes faceIds by item id.
		if (faceId != null) {
			faceIds.add(faceId);
		}
		// The url is rewritten against serverAddress and serverPort only when backupServerEnabled.
		if (url != null && FaceTracking.backupServerEnabled) {
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
		}
		imageUrls.add(url);

		if (thumbnailUrl != null) {
			thumbnailUrls.add(thumbnailUrl);
		}
	}

	public void initImageLoader() {
		// The same blank drawable stands for loading, empty and failed images; RGB_565 uses half
		// the memory per pixel of ARGB_8888.
		wpOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showStubImage(R.drawable.album_blank_square).showImageForEmptyUri(R.drawable.album_blank_square).showImageOnFail(R.drawable.album_blank_square)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// LIFO processing loads the most recently requested image first; disk cache files are
		// named by the MD5 of their URI.
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(mApplication).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
		// The imageLoader field already holds this singleton, so initializing it here configures
		// that field too.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
	}

	@Override
	public void onBackPressed() {
		// Back stops face detection and the tracking service before finishing, as onPause does.
		mApplication.getFaceService().stopDetection();
		mApplication.stopService(mApplication.getServiceIntent());
		finish();
		overridePendingTransition(R.anim.long_fade_out, R.anim.long_fade_out);
	}

	AdapterView.OnItemClickListener itemClickListener = new FaceInfoActivityBoxItemClickListener(this);
	FaceInfoRunner searchTask;

	BoxRecognizeTask matchTask;

	final void createFaceSearchTask() {
		// Message 0 reaches MessageHandler before the upload is built.
		postMessage(0, null);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();

		File file;
		// RequestParams.put throws FileNotFoundException for a missing file; it is only printed,
		// so the post still goes out without the failed part and any after it.
		try {
			file = new File(facePath);
			File binFile = new File(faceBinPath);
			requestParams.put("face_pic", file);
			requestParams.put("face_bin", binFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Log.v("FaceInfoActivityBox", "NET CMD: RK_CREATE_TASK");

		String url = "http://203.0.113.10/api/index.php?r=face/faceSearch/createFaceSearchTask";
		// With the backup server on, the fixed endpoint is rewritten with serverAddress and serverPort.
		if (FaceTracking.backupServerEnabled) {
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, "http://203.0.113.10/api/index.php?r=face/faceSearch/createFaceSearchTask");
		}
		Log.v("FaceInfoActivityBox", "NET CMD: RK_CREATE_TASK: " + url);

		// AsyncHttpClient replies asynchronously to CreateTaskResponseHandler, so this method
		// returns before the task exists on the server.
		client.post(url, requestParams, new CreateTaskResponseHandler(this));
	}

	final void queryFaceSearchTask() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// Precondition: taskId must already hold the id of a created search task; this method does
		// not check it.
		requestParams.put("task_id", taskId);

		String url = "http://203.0.113.10/api/index.php?r=face/faceSearch/queryFaceSearchTask";
		if (FaceTracking.backupServerEnabled) {
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, "http://203.0.113.10/api/index.php?r=face/faceSearch/queryFaceSearchTask");
		}
		Log.v("FaceInfoActivityBox", "NET CMD: RK_QUERY_TASK: " + url);

		client.post(url, requestParams, new QueryTaskResponseHandler(this));
	}

	Thread workerThread = new LoadDataThread(this);

	final void animateLeftPanelIn() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftPanel.getLayoutParams();
		// The current left margin is saved and handed to the listener, while the panel is laid out
		// at the application's panel offset for the animation.
		int margin = layoutParams.leftMargin;
		layoutParams.leftMargin = mApplication.getPanelOffset();
		((ViewGroup) leftPanel.getParent()).updateViewLayout(leftPanel, layoutParams);

		leftPanel.setVisibility(View.INVISIBLE);
		AnimationSet as = new AnimationSet(true);
		as.setAnimationListener(new LeftPanelInAnimationListener(this, margin));
		// Slides in from 1.5 of its own width to the right over 1000 ms, while fading from 0.1 to
		// full alpha over 1000 ms and scaling from 0.1 to 1 about its centre in the first 500 ms.
		TranslateAnimation moveAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.5f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		moveAnim.setDuration(1000);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
		moveAnim.setInterpolator(new DecelerateInterpolator(3));
		alphaAnim.setDuration(1000);
		ScaleAnimation scaleAnim = new ScaleAnimation(0.1f, 1, 0.1f, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		as.addAnimation(alphaAnim);
		as.addAnimation(moveAnim);
		as.addAnimation(scaleAnim);

		// Fill-after keeps the final frame, and because the set shares its interpolator, the
		// accelerate-decelerate one set next is applied to every child.
		as.setFillAfter(true);
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		leftPanel.startAnimation(as);
	}

	final void animateGridIn() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		// Same margin swap as animateLeftPanelIn, with GridInAnimationListener given the saved
		// margin.
		int margin = layoutParams.leftMargin;
		layoutParams.leftMargin = mApplication.getPanelOffset();
		((ViewGroup) gridView.getParent()).updateViewLayout(gridView, layoutParams);

		AnimationSet as = new AnimationSet(true);
		as.setAnimationListener(new GridInAnimationListener(this, margin));
		// The slide comes from an animation resource, with its duration overridden to 1000 ms to
		// match the fade.
		Animation moveAnim = AnimationUtils.loadAnimation(mApplication, R.anim.face_info_grid_slide_in);
		moveAnim.setDuration(1000);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
		alphaAnim.setDuration(1000);
		alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		ScaleAnimation scaleAnim = new ScaleAnimation(0.1f, 1, 0.1f, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		as.addAnimation(alphaAnim);
		as.addAnimation(moveAnim);
		as.addAnimation(scaleAnim);

		as.setFillAfter(true);
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		gridView.startAnimation(as);
	}

	final void flipFaceView() {

		AnimatorSet set = new AnimatorSet();

		set.addListener(new FlipAnimListener(this));

		// Rotates about the Y axis from 180 to 0 degrees in 300 ms; FlipAnimListener receives the
		// set's events.
		ObjectAnimator animator = ObjectAnimator.ofFloat(flipView, "rotationY", new float[] { 180, 0 });

		animator.setDuration(300);
		set.play(animator);
		set.start();

	}

	final void fadeOutSecondItem() {
		AnimationSet as1 = new AnimationSet(true);
		// Shrinks from 1.2 to normal size about the centre while fading to transparent over 300
		// ms; fill-after keeps it invisible.
		ScaleAnimation smallAnim = new ScaleAnimation(1.20f, 1, 1.20f, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim1 = new AlphaAnimation(1.0f, 0.0f);
		smallAnim.setDuration(300);
		alphaAnim1.setDuration(300);
		as1.addAnimation(smallAnim);
		as1.addAnimation(alphaAnim1);
		as1.setFillAfter(true);
		secondItem.startAnimation(as1);
	}

	final void fadeInFirstItem() {
		AnimationSet as2 = new AnimationSet(true);
		// The mirror step: grows from normal to 1.2 while fading in over 300 ms, and fill-after
		// leaves it enlarged at 1.2.
		ScaleAnimation largeAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim2 = new AlphaAnimation(0.0f, 1.0f);
		largeAnim.setDuration(300);
		alphaAnim2.setDuration(300);
		as2.setFillAfter(true);
		as2.addAnimation(largeAnim);
		as2.addAnimation(alphaAnim2);
		firstItem.startAnimation(as2);
	}

	View progressContainer;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	com.nostra13.universalimageloader.core.DisplayImageOptions wpOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application context is cast to FaceTracking; it supplies the manager, service,
		// density and fullscreen setting.
		mApplication = (FaceTracking) getApplicationContext();

		boolean fullscreen = mApplication.isFullScreen();
		if (fullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		overridePendingTransition(R.anim.long_fade_in, R.anim.long_fade_out);

		faceManager = mApplication.getFaceManager();
		// This bitmap is the one prepareFaceFiles saves in onResume.
		mBitmap = faceManager.getFaceImage();

		LayoutInflater inflater = (LayoutInflater) mApplication.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and set as the content view afterwards; the worker thread
		// starts in between.
		rootView = (ViewGroup) inflater.inflate(R.layout.face_info_activity, null);
		workerThread.start();
		setContentView(rootView);

		density = mApplication.getDensity();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default handling runs first, and its result is returned unless a wrap-around below
		// claims the key.
		boolean rst = super.onKeyDown(keyCode, event);

		int action = event.getAction();

		View view = getCurrentFocus();
		if (view != null) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER: {

				if (view instanceof FaceInfoItem) {
					int id = ((FaceInfoItem) view).getId();
					// The focused item's view id is used as an index into faceIds, so ids must
					// match the order entries were added.
					String url = (String) faceIds.get(id);
					faceManager.searchPerson(url);
				}
				break;

			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {

				if (view instanceof FaceInfoItem) {
					// Horizontal wrap across eight items: left from 0 goes to 7 and from 4 to 3,
					// right from 3 goes to 4 and from 7 to 0, as if items 0 to 7 formed one ring.
					if (view.getId() == 0) {
						faceAdapter.focusItem(7);
						rst = true;
					} else if (view.getId() == 4) {
						faceAdapter.focusItem(3);
						rst = true;
					}
					break;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (view instanceof FaceInfoItem) {
					if (view.getId() == 3) {
						faceAdapter.focusItem(4);
						rst = true;
					} else if (view.getId() == 7) {
						faceAdapter.focusItem(0);
						rst = true;
					}

				}
				break;
			}
			}
		}

		return rst;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops detection and the service and finishes, so this screen never comes back
		// from the background.
		mApplication.getFaceService().stopDetection();
		mApplication.stopService(mApplication.getServiceIntent());
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Views are bound here rather than in onCreate, so anything touching them must run after
		// the first onResume; all three setup steps rerun on every resume.
		initViews();
		initImageLoader();
		prepareFaceFiles();
		if (FaceTracking.faceDetectionEnabled) {
			searchTask = new FaceInfoRunner(this);
			searchTask.execute();
		} else {
			matchTask = new BoxRecognizeTask(this);
			// FaceInfoRunner runs with no arguments, while BoxRecognizeTask is given one
			// BoundingBox whose four values are all -1.
			BoundingBox box = new BoundingBox(-1, -1, -1, -1);
			matchTask.execute(new BoundingBox[] { box });
		}
	}

}
