/*
 * Application object that holds process-wide settings as static flags and builds the
 * WindowManager.LayoutParams used by the app's overlay windows. Each create*Params method starts
 * from createBaseParams, changes some flags or the gravity, and then hands the result to
 * applyLayout, which copies a BoundingBox's position and size and sets the title. initResources
 * must run before the screen-size getters, because they use the WindowManager it stores. It also
 * copies the detection model and cascade files out of raw resources. The running service registers
 * itself through setService, and isFullScreen, getFaceManager and onCaptureStarted reach it
 * through that reference.
 */
package com.dortenia.projectx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.WindowManager;

import com.dortenia.projectx.utils.BoundingBox;
import com.dortenia.projectx.utils.ImageUtils;

public class FaceTracking extends Application {
    public static boolean trackingEnabled = true;

    public static boolean notFocusable = false;

    /**
     * These are three separate switches declared together. When backupServerEnabled is on, the
     * splash screen builds its version-check URL from serverAddress and serverPort.
     */
    public static boolean boxMode = false, faceDetectionEnabled = false, backupServerEnabled = false;

    public static boolean logEnabled = true;
    /**
     * setFakeCamera does not read this field; it uses its own argument.
     */
    public static boolean fakeCamera = true;
    public static String serverAddress = "203.0.113.14";
    public static String serverPort = "808";

    public static boolean debugMode = false;

    /**
     * Writes the camera HAL type system property: "fakecamera" when enabled, "none" otherwise.
     * SystemProperties is a hidden platform API.
     */
    public static void setFakeCamera(boolean enabled) {

        if (enabled) {
            SystemProperties.set("sys.cam_hal.type", "fakecamera");
        } else {
            SystemProperties.set("sys.cam_hal.type", "none");
        }

    }

    private RecordScreenView mRecorder;
    private FaceTrackingService faceService;

    private WindowManager mWindowManager;
    // base layout size
    public int baseWidth, baseHeight, defaultSize = 48, defaultMargin = 25;
    // status bar and navigation bar heights
    public int statusBarHeight = defaultMargin, navigationBarHeight = defaultSize;
    private float scale = 1.0F;
    private ControlPanel floatView;
    /**
     * Zero means not loaded yet; getTopMargin fills this on its first call.
     */
    private int cachedTopMargin = 0;
    private int spareInt = 0;
    // touch variables
    private float touchOffset = 0.0F;

    /**
     * Created lazily by getServiceIntent and then reused, so the code that starts the service and
     * the code that stops it pass the same Intent object.
     */
    public Intent serviceIntent;
    /**
     * File paths returned by ImageUtils.copyRawResourceToFile in initResources; null until that
     * runs.
     */
    public String modelPath;

    public String cascadePath;

    /**
     * Display size read once in the constructor. It stays 0 by 0 if the binder call fails.
     */
    private int displayWidth, displayHeight;

    /**
     * Binder proxy to the system window manager service, obtained through the hidden
     * ServiceManager. Because it is a field initializer, it is set before the constructor body
     * uses it.
     */
    private IWindowManager windowManagerService = IWindowManager.Stub
            .asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));

    public FaceTracking() {
        Point size = new Point();
        try {
            // A RemoteException is swallowed here, which leaves the Point at 0,0, so
            // getInitialWidth and getInitialHeight then return 0.
            windowManagerService.getInitialDisplaySize(Display.DEFAULT_DISPLAY, size);
        } catch (RemoteException e) {
        }
        displayWidth = size.x;
        displayHeight = size.y;
    }

    /**
     * Changes and returns the same params object. The x and y copied from the box are offsets from
     * the gravity edge already set, so with LEFT|TOP x counts from the left edge and with
     * RIGHT|TOP it counts from the right.
     */
    public WindowManager.LayoutParams applyLayout(final String title,
            final WindowManager.LayoutParams newLayout, final BoundingBox rect) {
        newLayout.x = rect.x;
        newLayout.y = rect.y;
        newLayout.width = rect.width;
        newLayout.height = rect.height;
        newLayout.setTitle(title);
        return newLayout;
    }

    public WindowManager.LayoutParams createTitledParams(final String title,
            final BoundingBox rect) {
        WindowManager.LayoutParams layoutParams = createBaseParams();
        // Clearing NOT_TOUCH_MODAL makes this window receive all pointer events, including those
        // outside its bounds, whereas the base params let outside touches through to windows
        // behind.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Clearing SPLIT_TOUCH stops one multi-touch gesture from being split between this window
        // and windows behind it.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.windowAnimations = android.R.anim.slide_in_left;
        // Hidden private flag that suppresses the animation when the window's position changes
        // through updateViewLayout.
        layoutParams.privateFlags |= WindowManager.LayoutParams.PRIVATE_FLAG_NO_MOVE_ANIMATION;
        return applyLayout(title, layoutParams, rect);
    }

    public void setService(FaceTrackingService service) {
        faceService = service;
    }

    public void setRecorder(RecordScreenView recorderView) {
        mRecorder = recorderView;
    }

    /**
     * Uses the base params unchanged apart from the box and this fixed title.
     */
    public WindowManager.LayoutParams createExcludedParams(final BoundingBox inRect) {
        return this.applyLayout("excluded-window-KEEP",
                createBaseParams(),
                inRect);
    }

    public WindowManager.LayoutParams createTopRightParams(final String title,
            final BoundingBox rect) {
        WindowManager.LayoutParams layoutParams = createBaseParams();
        // With RIGHT|TOP gravity the box's x is measured from the right edge, so x = 0 pins the
        // window to the top-right corner.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return applyLayout(title, layoutParams, rect);
    }

    public void setTouchOffset(float f) {
        touchOffset = f;
    }

    public WindowManager.LayoutParams createNotFocusableParams(final String title,
            final BoundingBox rect) {
        WindowManager.LayoutParams layoutParams = createBaseParams();
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        // When the static notFocusable switch is on, NOT_FOCUSABLE is cleared, so this window can
        // take focus and key input.
        if (notFocusable) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return applyLayout(title, layoutParams, rect);
    }

    public WindowManager.LayoutParams createPrivateParams(final String title,
            final BoundingBox rect) {
        WindowManager.LayoutParams layoutParams = createBaseParams();
        layoutParams.privateFlags |= WindowManager.LayoutParams.PRIVATE_FLAG_NO_MOVE_ANIMATION;
        return applyLayout(title, layoutParams, rect);
    }

    /**
     * FaceTrackingService.onCreate calls this first. getScreenWidth, getScreenHeight and
     * getDensity dereference mWindowManager and would throw before it is set.
     */
    public void initResources() {
        // getDimension returns pixels as a float, and the cast truncates, so 120.7 becomes 120.
        baseWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.layout_width);
        baseHeight = (int) getApplicationContext().getResources().getDimension(
                R.dimen.layout_height);

        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // The raw model and cascade resources are written out to files because the service's
        // computeEyeDistance and fitImage pass the detector string paths, not resources.
        modelPath = ImageUtils.copyRawResourceToFile(getBaseContext(), R.raw.dcnn_amf,
                "dcnn_amf.bin", "model");
        cascadePath = ImageUtils.copyRawResourceToFile(getBaseContext(),
                R.raw.haarcascade_frontalface_alt2,
                "haarcascade_frontalface_alt2.xml", "cascade");

    }

    /**
     * Returns the size captured in the constructor, whereas getScreenWidth queries the current
     * metrics, which change with rotation.
     */
    public int getInitialWidth() {
        return displayWidth;
    }

    public int getInitialHeight() {
        return displayHeight;
    }

    /**
     * Reads the metrics on every call, so after a rotation this method and getScreenHeight return
     * swapped values.
     */
    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division truncates: 480 dpi gives 480 / 160 = 3, but 240 dpi gives 1, not 1.5.
        return (displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public WindowManager.LayoutParams createBaseParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // TYPE_PHONE draws above other apps. WATCH_OUTSIDE_TOUCH reports touches elsewhere as
        // ACTION_OUTSIDE, while NOT_TOUCH_MODAL and NOT_FOCUSABLE let other windows keep input.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        return layoutParams;
    }

    public Intent getServiceIntent() {
        if (serviceIntent == null) {
            serviceIntent = new Intent(getApplicationContext(), FaceTrackingService.class);
        }
        return serviceIntent;
    }

    /**
     * A new Intent is built on each call. Its action is the one FaceTrackingService.onStartCommand
     * matches to show the recorder.
     */
    public Intent getScreenRecordIntent() {
        return new Intent(getApplicationContext(), FaceTrackingService.class)
                    .setAction("com.dortenia.projectx.start_screen_recoder");
    }

    public int getTopMargin() {
        // A value of zero is treated as not loaded, so if the dimension itself casts to 0 it is
        // read again on every call.
        if (cachedTopMargin != 0)
            return cachedTopMargin;
        cachedTopMargin = (int) getApplicationContext().getResources().getDimension(
                R.dimen.layout_width);
        return cachedTopMargin;
    }

    public float getTouchOffset() {
        return touchOffset;
    }

    public FaceTrackingService getFaceService() {
        return faceService;
    }

    public RecordScreenView getRecorder() {
        return mRecorder;
    }

    public FaceTrackingManager getFaceManager() {
        return faceService.faceManager;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getCascadePath() {
        return cascadePath;
    }

    public boolean isFullScreen() {
        // True only when the service and its manager both exist and the manager reports no
        // one-pixel view; with no service registered it returns false.
        return faceService != null && faceService.faceManager != null
                && faceService.faceManager.onePixelExists == false;
    }


    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float f) {
        scale = f;
    }

    public int getDisplaySize() {
        // Returns the same value as getScreenWidth.
        return getScreenWidth();
    }

    public int getPanelOffset() {
        return (int) getResources().getDimension(R.dimen.info_panel_width);
    }

    public ControlPanel getFloatView() {
        return floatView;
    }

    public void setFloatView(ControlPanel view) {
        floatView = view;
    }

    public void onCaptureStarted() {
        // Does nothing until a service has registered. Otherwise it pauses detection and hides the
        // overlays, which needs the faceManager that the service creates in onCreate.
        if (faceService != null) {
            faceService.setPaused(true);
            faceService.faceManager.hideOverlays(true);
        }
    }

}
