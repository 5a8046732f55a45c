/*
 * A popup panel that shows a rounded preview of a bitmap above five tabbed result pages and runs
 * the face search for it. init must run first: it stores the application, finds the tab host and
 * builds the pages, tasks and image loader that later calls use. showOnTab or showBitmap resets
 * the panel through resetView and, when the face page is already showing, calls
 * startFaceDetection, which checks the network and faces, writes the image and feature files in
 * prepareInput and starts a background task. uploadCreateTask and queryTask post to the search
 * server with response handlers that hold this view, and results come back through addData and
 * sendMessage.
 */
package com.dortenia.projectx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dortenia.projectx.utils.BoundingBox;
import com.dortenia.projectx.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class FaceInfoView.
 */
public class FaceInfoView extends LinearLayout {
	
	FaceTracking mApplication;
	FaceTrackingManager faceManager;
	Context context;
	
	WindowManager mWindowManager;
	
	/** The display options. */
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	
	/** The tab spec. */
	private TabHost.TabSpec tabSpec;
	
	/** The m pager. */
	ViewPager mPager;
	
	/** The m blur view. */
	ImageView blurView;
	
	/** The m preview view. */
	ImageView previewView;
	
	/** The m back button. */
	Button backButton;
	
	/** The m status text. */
	TextView statusText;
	
	/** The m count text. */
	TextView countText;
	
	/** The m hint text. */
	TextView hintText;
	
	TextView messageText;
	
	/** The temp path. */
	String tempPath;
	
	/** The ok code. */
	String okCode = "200";
	
	/** The screenshot path. */
	String screenshotPath;
	
	/** The m result shown. */
	boolean resultShown = false;
	
	/** The m recognizing. */
	boolean recognizing = false;
	
	/** The m face rec finished. */
	boolean faceRecFinished = false;
	
	/** The from capture. */
	boolean fromCapture = false;
	
	/** The m handler. */
	final Handler mHandler = new FaceInfoHandler(this);
	
	/** The m action button. */
	Button actionButton;	

	TextView titleView;
	
	/** The empty text. */
	TextView emptyText;
	
	/** The image loader. */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	/** The m urls. */
	// for images
	ArrayList<String> urls = new ArrayList<String>();
	
	ArrayList results = new ArrayList();
	
	/** The m bitmap. */
	Bitmap mBitmap;
	
	/** The person names and similarities. */
	ArrayList<String> personNames = new ArrayList<String>(), similarities = new ArrayList<String>();
	
	/** The facefeat path. */
	private String facePath, featurePath;
	
	/** The m tab host. */
	TabHost tabHost;
	
	/** The m grid. */
	GridView resultGrid, shareGrid, searchGrid;
	
	/** The m detect task. */
	FaceInfoAction detectTask;
	
	/** The m decode task. */
	ImageSearchTask decodeTask;
	
	/** The mm task. */
	FaceSearchTask cropTask;
	
	/** The network panel. */
	ViewGroup networkPanel;
	
	/** The status text view. */
	TextView tipText;
	
	/** The thumb view. */
	ImageView thumbView;
	
	/**
	 * Press point in view coordinates, set on ACTION_DOWN and zeroed on ACTION_UP.
	 */
	private float downY;
	
	private float downX;
	
	/**
	 * Latest event position in screen coordinates, shifted up by the status bar height in
	 * onTouchEvent.
	 */
	private float touchY;
	
	private float touchX;
	
	/** The m tab state. */
	IntHolder tabState = new IntHolder(this, 5);
	
	/**
	 * Each listener is built with a reference to this view during field initialization, which runs
	 * before any constructor body.
	 */
	AdapterView.OnItemClickListener shareItemClickListener = new ShareItemClickListener(this);
	
	View.OnClickListener saveClickListener = new SaveImageClickListener(this);
	
	AdapterView.OnItemClickListener resultItemClickListener = new ResultItemClickListener(this);
	
	View.OnClickListener virtualCameraClickListener = new VirtualCameraClickListener(this);
	
	/** The task id. */
	String taskId;
	
	/**
	 * Clear touch.
	 */
	private void clearTouch() {
		
	}
	
	/** The m grid spacing. */
	int m_previewWidth, m_previewHeight, m_marginLeft, m_marginTop, m_gridSpacing, m_tabHeight, m_bottomMargin, m_itemSize;
	
	/**
	 * Instantiates a new face info view.
	 *
	 * @param context the context
	 */
    public FaceInfoView(Context context) {
        // This constructor skips the dimension lookups, so every m_ size stays 0 and
        // mWindowManager stays null.
        super(context);
        this.context = context;
    }
    
    public FaceInfoView(Context context, AttributeSet attrs) {
    	// Delegates with defStyleAttr 0, so the three-argument constructor does the setup.
    	this(context, attrs, 0);
    	this.context = context;
    }
    
    public FaceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		// getDimension returns pixels as a float and the casts truncate, e.g. 120.7 px becomes
		// 120.
		m_previewWidth = (int) getResources().getDimension(R.dimen.preview_width);
		m_previewHeight = (int) getResources().getDimension(R.dimen.preview_height);
		m_marginLeft  = (int) getResources().getDimension(R.dimen.view_margin_left);
		m_marginTop  = (int) getResources().getDimension(R.dimen.view_margin_top);
		m_gridSpacing = (int) getResources().getDimension(R.dimen.grid_spacing);
		m_tabHeight = (int) getResources().getDimension(R.dimen.tabview_height);
		m_bottomMargin = (int) getResources().getDimension(R.dimen.buttonpanel_height);
		
		m_itemSize = (int) getResources().getDimension(R.dimen.item_width);
	}
	

	/**
	 * Prepare input.
	 */
	private void prepareInput() {
		// getDir returns a File whose string form is the directory path; featurePath names the
		// file that uploadCreateTask later sends as face_bin.
		facePath = mApplication.getDir("files", Context.MODE_PRIVATE) + "/face.jpg";
		featurePath = mApplication.getDir("files", Context.MODE_PRIVATE) + "/face.bin";
		
		// The model and cascade files are copied out of raw resources; only the returned paths of
		// the second and third copies are kept, for fitImage.
		ImageUtils.copyRawResourceToFile(mApplication.getBaseContext(), R.raw.my, "my.amf", "model");
		String netPath = ImageUtils.copyRawResourceToFile(mApplication, R.raw.dcnn_sd_amf, "dcnn_amf.bin", "model");
		String cascadePath = ImageUtils.copyRawResourceToFile(mApplication, R.raw.haarcascade_frontalface_alt2, "haarcascade_frontalface_alt2.xml", "cascade");
		
		// A failed save is only printed, and the method still goes on to fitImage with whatever is
		// at facePath.
		try {
			ImageUtils.saveBitmapAsJpeg(mBitmap, facePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v("FaceInfoView", "input file path: " + facePath);
		// mBitmap must be set here, as startFaceDetection does just before calling this method.
		Log.v("FaceInfoView", "ori bmp, width: " + mBitmap.getWidth() + ";height: " + mBitmap.getHeight());
		mApplication.getFaceService().fitImage(facePath, featurePath, netPath, cascadePath);
	}
	
	/**
	 * Start network task.
	 */
	final void uploadCreateTask(){
		// The handler message is queued before the request is built and sent.
		sendMessage(2, null);
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// If the face image is missing, put throws before face_bin is added, and the request is
		// still posted with whatever params were set.
		try {
			File picFile = new File(facePath);
			File featFile = new File(featurePath);		
			params.put("face_pic", picFile);
			params.put("face_bin", featFile);			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url = "http://203.0.113.124/api/index.php?r=face/faceSearch/createFaceSearchTask";
		
		// With the backup server enabled, the URL is rebuilt from the configured address and port.
		if (FaceTracking.backupServerEnabled)
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
		
		Log.v("FaceInfoView", "NET CMD: RK_CREATE_TASK: " + url);

		// The response goes to CreateTaskHandler, which holds this view.
		client.post(url, params, new CreateTaskHandler(this));
	}
	
	/**
	 * Queries the face search task.
	 */
	final void queryTask(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends whatever taskId holds at the time of the call.
		params.put("task_id", taskId);
		
		Log.v("FaceInfoView", "NET CMD: RK_QUERY_TASK");

		String url = "http://203.0.113.124/api/index.php?r=face/faceSearch/queryFaceSearchTask";
		
		if (FaceTracking.backupServerEnabled)
			url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
		
		client.post(url, params, new QueryTaskHandler(this));
	}
	

	
	

	/**
	 * Inits the image loader.
	 *
	 * @param context the context
	 */
    public static void initImageLoader(Context context) {
    	// LIFO makes the newest queued image requests load first,
    	// denyCacheImageMultipleSizesInMemory keeps one size per image in the memory cache, and
    	// disk cache file names are MD5 hashes of the URI.
    	com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
            .threadPriority(3)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .enableLogging()
            .build();
        // Initialize ImageLoader with configuration.
    	com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
	
	
	List tabViews;
	
	/**
	 * Setup tabs.
	 */
	private void setupTabs() {
		// Five pages are inflated in the same order as the five tabs added below (share, search,
		// save, face, qrcode), so page i and tab i name the same section; index 3 is the face page
		// that showOnTab checks.
		tabViews = new ArrayList();
        tabViews.add(LayoutInflater.from(mApplication).inflate(R.layout.result_share_list, null));
        tabViews.add(LayoutInflater.from(mApplication).inflate(R.layout.result_search_list, null));
        tabViews.add(LayoutInflater.from(mApplication).inflate(R.layout.result_save_list, null));
        tabViews.add(LayoutInflater.from(mApplication).inflate(R.layout.result_face_list, null));
        tabViews.add(LayoutInflater.from(mApplication).inflate(R.layout.result_qrcode_list, null));

        
		mPager = (ViewPager) this.findViewById(R.id.result_view_pager);
        mPager.setAdapter(new InfoPagerAdapter(this, tabViews));
        mPager.setOnPageChangeListener(new PageChangeListener(this));
        
		// setup is required before addTab when the TabHost is found by id rather than provided by
		// a TabActivity.
		tabHost.setup();
		
        RelativeLayout customView = (RelativeLayout) LayoutInflater.from(mApplication).inflate(
                R.layout.custom_tab_indicator, null);
        ImageView iconView = (ImageView) customView.findViewById(R.id.icon);
        // Each indicator uses the gray icon set while tracking is enabled and the normal set
        // otherwise.
        if (FaceTracking.trackingEnabled)
        	iconView.setImageResource(R.drawable.ic_share_tab_gray_normal);
        else 
          	iconView.setImageResource(R.drawable.ic_share_tab_normal);        	

		// All five tabs use the same content_frame as their content.
		tabSpec = tabHost.newTabSpec("share").setIndicator(customView)
				.setContent(R.id.content_frame);
		tabHost.addTab(tabSpec);
		
		customView = (RelativeLayout) LayoutInflater.from(mApplication).inflate(
                R.layout.custom_tab_indicator, null);
        iconView = (ImageView) customView.findViewById(R.id.icon);

        if (FaceTracking.trackingEnabled)
        	iconView.setImageResource(R.drawable.ic_search_tab_gray_normal);
        else
        	iconView.setImageResource(R.drawable.ic_search_tab_normal);        	
        		
		tabSpec = tabHost.newTabSpec("search").setIndicator(customView)
				.setContent(R.id.content_frame);
		tabHost.addTab(tabSpec);
	
		customView = (RelativeLayout) LayoutInflater.from(mApplication).inflate(
                R.layout.custom_tab_indicator, null);
        iconView = (ImageView) customView.findViewById(R.id.icon);
        
        if (FaceTracking.trackingEnabled)
        	iconView.setImageResource(R.drawable.ic_save_tab_gray_normal);
        else
        	iconView.setImageResource(R.drawable.ic_save_tab_normal);        	
        
		tabSpec = tabHost.newTabSpec("save").setIndicator(customView)
				.setContent(R.id.content_frame);
		tabHost.addTab(tabSpec);
	
		customView = (RelativeLayout) LayoutInflater.from(mApplication).inflate(
                R.layout.custom_tab_indicator, null);
        iconView = (ImageView) customView.findViewById(R.id.icon);
        
        if (FaceTracking.trackingEnabled)
        	iconView.setImageResource(R.drawable.ic_facetrack_tab_gray_normal);
        else
        	iconView.setImageResource(R.drawable.ic_facetrack_tab_normal);        	
        
		tabSpec = tabHost.newTabSpec("face").setIndicator(customView)
				.setContent(R.id.content_frame);
		tabHost.addTab(tabSpec);
	
		customView = (RelativeLayout) LayoutInflater.from(mApplication).inflate(
                R.layout.custom_tab_indicator, null);
        iconView = (ImageView) customView.findViewById(R.id.icon);
        
        if (FaceTracking.trackingEnabled)
        	iconView.setImageResource(R.drawable.ic_qrcode_tab_gray_normal);
        else
        	iconView.setImageResource(R.drawable.ic_qrcode_tab_normal);        	
        
		tabSpec = tabHost.newTabSpec("qrcode").setIndicator(customView)
				.setContent(R.id.content_frame);
		tabHost.addTab(tabSpec);
	
		tabHost.setCurrentTab(0);
		// each setContent hid the shared content frame again
		tabHost.getCurrentView().setVisibility(View.VISIBLE);
		

		// The listener is attached last, so the setCurrentTab(0) above does not trigger it.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}
	
	/**
	 * Posts a message, with optional data, to the UI handler.
	 */
	public void sendMessage(int what, Bundle extra) {
		// obtainMessage reuses a pooled Message bound to mHandler; with no extra the message
		// carries only what.
		Message message = mHandler.obtainMessage();
		message.what = what;
		if (extra != null)
			message.setData(extra);
		// Queued rather than handled inline: FaceInfoHandler processes it later on the handler's
		// thread.
		mHandler.sendMessage(message);
	}
	
	public void showOnTab(Bitmap bitmap, int tab, boolean fromCapture) {
		// Stored before resetView and startFaceDetection so the face check is skipped for captured
		// bitmaps.
		this.fromCapture = fromCapture;

		resetView(bitmap);
		// Work starts here only when the requested tab is already showing, and only for tab 3, the
		// face page; a call with tab 3 while tab 0 is current just switches tabs, which fires
		// TabChangeListener instead.
		if (tabHost.getCurrentTab() == tab) {
			switch (tab) {
				case 3:
				{
					startFaceDetection(bitmap);
					
					break;
				}
			}
		}
		else {
			tabHost.setCurrentTab(tab);
		}
	}
	
	/**
	 * Initializes the view with the application.
	 */
	public void init(FaceTracking app) {
		// Must run before the other methods here, which use mApplication, tabHost and the tasks
		// set up below.
		mApplication = app;
		faceManager = mApplication.getFaceManager();
		
		if (FaceTracking.trackingEnabled)
			setBackgroundResource(R.drawable.popup_frame_face);
		else
			setBackgroundResource(R.drawable.popup_frame);


		// The timestamp (month-day-hour-minute-second, no year) is taken once, so screenshotPath
		// keeps the same name until init runs again.
		String fileTime = new SimpleDateFormat("MM-dd-HH-mm-ss")
		.format(new Date(System.currentTimeMillis()));
		
		tempPath = mApplication.getFilesDir() + "/temp.jpeg";
		screenshotPath = Environment.getExternalStorageDirectory()
				+ "/Screencapture/" + fileTime + ".jpeg";
		
		// Both tasks exist before the first start call, so startDecode and startFaceDetection can
		// cancel them without a null check.
		cropTask = new FaceSearchTask(this);
		decodeTask = new ImageSearchTask(this);
		
		networkPanel = (ViewGroup) this.findViewById(R.id.status_panel);
		backButton = (Button) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new InfoBackClickListener(this));
		previewView = (ImageView) this.findViewById(R.id.img_preview);
		blurView = (ImageView) this.findViewById(R.id.img_blur);
		blurView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		// tabHost must be found before setupTabs, which calls setup on it.
		tabHost = (TabHost) this.findViewById(R.id.result_tab_host);
		
		setupTabs();

		// The stub drawable covers loading, empty URIs and failures; images are cached in memory
		// and on disk and decoded as RGB_565, two bytes per pixel.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                 	.showStubImage(R.drawable.ic_stub)
                 	.showImageForEmptyUri(R.drawable.ic_stub)
                 	.showImageOnFail(R.drawable.ic_stub)
                 	.cacheInMemory().cacheOnDisc()
                 	.bitmapConfig(Bitmap.Config.RGB_565).build();
		
        initImageLoader(mApplication);

	}
	
	public void addData(String name, String url, String similarity){
        // Names and similarities are added only when non-null but the URL always is, even when
        // null, so the lists line up by index only when every argument is present; addData(null,
        // u, "0.9") leaves one entry each in urls and similarities and none in personNames.
        if(name != null)
        	personNames.add(name);
        
    	// Only non-null URLs are rewritten for the backup server.
    	if (url != null && FaceTracking.backupServerEnabled) {
    		url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
    		Log.v("FaceInfoView", "setdata url: " + url);
    	}
        
    	urls.add(url);
        if(similarity != null)
        	similarities.add(similarity);
	}
	
	/**
	 * Show bitmap.
	 *
	 * @param bitmap the bitmap
	 */
	public void showBitmap(Bitmap bitmap, int tab) {
		// Always marks the bitmap as not captured, so the face check runs.
		showOnTab(bitmap, tab, false);

	}
	
	/**
	 * Checks Wi-Fi, then mobile, then Ethernet, and stops at the first CONNECTED one; a missing
	 * NetworkInfo for a type counts as not connected.
	 */
	public boolean isNetworkAvailable() {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager
		.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
			// Network connected;
			Log.v("FaceInfoView", "wifi network available");
			result = true;
		}
		else { 
			NetworkInfo mobileInfo = connectivityManager
			.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if (mobileInfo != null && mobileInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				Log.v("FaceInfoView", "mobile data network available");
				result = true;
			}
			else {
				NetworkInfo ethInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if (ethInfo != null && ethInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					Log.v("FaceInfoView", "ethernet data network available");
					result = true;
				}
			}
		}
		
		return result;
	}
	
	
	public void openWifiSettings() {
		Intent intent = new Intent();
		// Targets the Settings Wi-Fi picker by explicit component; the extras show its button bar
		// and label its next button.
		intent.setComponent(new ComponentName("com.android.settings","com.android.settings.wifi.WifiPickerActivity" )); 
		intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		Bundle extras = new Bundle();
		extras.putBoolean("extra_prefs_show_button_bar",true);
		extras.putString("extra_prefs_set_next_text", "next");

		intent.putExtras(extras);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.startActivity(intent);
	}
	
	/**
	 * Reset view.
	 */
	public void resetView(Bitmap bitmap) {
		setVisibility(View.VISIBLE);
		// Clearing the three flags lets decoding and face detection run again for the new bitmap.
		resultShown = false;
		faceRecFinished = false;
		recognizing = false;

		Log.v("FaceInfoView", "current tab: " + tabHost.getCurrentTab() + "; tab state: " + tabState.getAt(2));

		if (tabState.getAt(2) != 0) {
			tipText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			actionButton.setText(R.string.action_search);
		}
		// the QR page is set up once: read the new picture
		if (tabState.getAt(4) != 0)
			hintText.setText(ImageUtils.decodeQRCode(bitmap));
		
		
		mBitmap = bitmap;
		blurView.clearAnimation();
		blurView.setVisibility(View.GONE);
		previewView.setImageBitmap(ImageUtils.toRoundedBitmap(mBitmap, m_previewWidth, m_previewHeight, m_marginLeft));
		Animation clearAnimation = AnimationUtils.loadAnimation(mApplication, R.anim.on_exit_anim);
		previewView.startAnimation(clearAnimation);
		
		// Emptied so that addData for the new bitmap fills from index 0.
		urls.clear();
		personNames.clear();
		similarities.clear();

		invalidate();
	}
	
	public void startDecode(Bitmap bitmap) {
		// No new decode starts while recognizing is true; offline, only the network panel is
		// shown.
		if (!recognizing) {
			if (!isNetworkAvailable()) {
				networkPanel.setVisibility(View.VISIBLE);
			}
			else {
				networkPanel.setVisibility(View.GONE);
				statusText.setText(R.string.status_decoding);
				// An AsyncTask executes only once, so the old one is cancelled and replaced; the
				// new task works on mBitmap, stored by resetView.
				decodeTask.cancel(true);
				decodeTask = new ImageSearchTask(this);

				decodeTask.execute(mBitmap);
			}
			
		}
	}
	
	/**
	 * face
	 * detection
	 */
	public void startFaceDetection(Bitmap bitmap) {
		Log.v("FaceInfoView", "startFaceDetection, mFaceRecFinished: " + faceRecFinished);

		// Detection runs only while faceRecFinished is false; resetView and hiding the view clear
		// it.
		if (!faceRecFinished) {
			if (!isNetworkAvailable()) {
				networkPanel.setVisibility(View.VISIBLE);
			}
			else {
				networkPanel.setVisibility(View.GONE);
				boolean hasFace = false;
				
				// A captured bitmap skips hasFaces and is treated as containing a face.
				if (!fromCapture)
					hasFace = mApplication.getFaceService().hasFaces(bitmap);
				
				// With no face found, only the message with the reason text is sent; no files are
				// written and no task starts.
				if (!fromCapture && !hasFace) {
					fromCapture = false;
					Bundle extra = new Bundle();
					extra.putCharSequence("reason", mApplication.getResources().getText(R.string.msg_no_face));
					sendMessage(1, extra);
				}
				else {
					mBitmap = bitmap;
					// prepareInput runs on the calling thread, so face.jpg and face.bin are
					// written before the task below starts.
					prepareInput();				
					
					if (FaceTracking.faceDetectionEnabled) {
						detectTask = new FaceInfoAction(this);
						detectTask.execute();
					}
					else {
						// The old crop task is cancelled and replaced, since an AsyncTask executes
						// only once; the new one gets a box with every coordinate -1.
						cropTask.cancel(true);
						cropTask = new FaceSearchTask(this);
						BoundingBox box = new BoundingBox(-1,-1,-1,-1);
						cropTask.execute(box);
					}
				}
			}
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getRawX();
		// Raw coordinates are screen-based; subtracting the status bar height puts touchY in the
		// space below the bar.
		touchY = event.getRawY() - mApplication.getStatusBarHeight();

		// Masking drops the pointer index bits, so each case matches on the base action alone.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			clearTouch();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			// ACTION_OUTSIDE hides the panel when a touch lands outside it; the window reports
			// this only when it watches outside touches.
			setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_UP:
			clearTouch();
			downX = downY = 0;
			break;
		}

		// Every event is consumed, so the whole gesture keeps coming to this view.
		return true;
	}
	
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This also fires when an ancestor changes visibility; going GONE clears the three state
		// flags so the next show starts fresh, and hides the result grid once it exists.
		if (visibility == View.GONE) {
			resultShown = false;
			faceRecFinished = false;
			recognizing = false;
			
			if (resultGrid != null)
				resultGrid.setVisibility(INVISIBLE);
		}
	}
	
}
