/*
 * Long-running service that owns the face detector, the overlay manager and the screen grabber,
 * and sends detection results to bound clients. onCreate wires them in a fixed order: the
 * application's resources, FaceTrackingManager, ScreenGrabber (which takes the manager), and a
 * detector that is started before the overlay views are added. Only then does the detection thread
 * launch. Detection is gated by paused and stopRequested, read through isPaused, and handler
 * messages of kind 1 are purged whenever detection pauses or stops. notifyFaces turns tracked
 * boxes into OpenCV rectangles for every registered callback.
 */
package com.dortenia.projectx;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import com.dortenia.projectx.facedetection.BaseFaceDetector;
import com.dortenia.projectx.facedetection.CascadeFaceDetector;
import com.dortenia.projectx.facedetection.NativeFaceDetector;
import com.dortenia.projectx.utils.BoundingBox;

public class FaceTrackingService extends Service {

    /**
     * 1 selects NativeFaceDetector and 0 selects CascadeFaceDetector. The field is private and has
     * no setter, so the choice is fixed.
     */
    private int detectorMode = 1;

    private FaceTracking mApplication;

    private WindowManager mWindowManager;

    FaceTrackingManager faceManager;

    BaseFaceDetector faceDetector;

    Thread detectionThread;

    FaceEntry[] faceEntries;

    int frameCount = 0;

    /**
     * paused starts true, so the overlays begin hidden and detection stays idle until
     * setPaused(false). delayNext is written by setBusy and setDragging.
     */
    boolean ready = true, stopRequested = false, paused = true, delayNext = false;

    int detectState = 0;

    /**
     * Holds the IFaceCallback binders registered by clients. The beginBroadcast and
     * finishBroadcast calls in notifyFaces must stay paired.
     */
    RemoteCallbackList callbacks = new RemoteCallbackList<>();

    final Handler mHandler = new FaceTrackingServiceHandler(this);

    private void startDetectionThread() {
        detectionThread = new FaceDetectionThread(this);
        Log.i("FaceTrackingService", "start thread.");
        detectionThread.start();
    }

    float computeEyeDistance(Bitmap crop, String modelPath, String cascadePath) {
        return faceDetector.getEyeDistance(crop, modelPath, cascadePath);
    }

    public void fitImage(String imagePath, String featurePath, String modelPath, String cascadePath) {
        faceDetector.fitImage(imagePath, featurePath, modelPath, cascadePath);
    }

    org.opencv.core.Rect[] detectFaces(Bitmap frame, int[] stateOut, int rotation) {
        return faceDetector.detect(frame, stateOut, rotation);
    }

    public Bitmap getScreenshot() {
        // screenGrabber is assigned in onCreate, so this method and getLatestBitmap need the
        // service to be created first.
        return screenGrabber.captureDefault(true);
    }

    public Bitmap getLatestBitmap() {
        return screenGrabber.getLatestBitmap();
    }

    public boolean isPaused() {
        // stopDetection never clears stopRequested, so after a stop this keeps returning true even
        // if setPaused(false) runs.
        return stopRequested || paused;
    }

    public void stopDetection() {
        stopRequested = true;
        // Removes every queued message of kind 1, so no detection step that is already scheduled
        // runs after the stop.
        while (mHandler.hasMessages(1))
            mHandler.removeMessages(1);
    }

    public boolean hasFaces(Bitmap screenBmp) {
        org.opencv.core.Rect[] faces;
        Bitmap resizedBmp;
        int faceId = 0;
        Log.v("FaceTrackingService", "faceDetection, BMP: " + screenBmp);
        Matrix matrix = new Matrix();
        // Scales the bitmap to the grabber's screen size. For example, a 540 by 960 capture on a
        // 1080 by 1920 screen gets factors of 2 and 2.
        matrix.postScale((float) screenGrabber.getScreenWidth() / (float) screenBmp.getWidth(),
                (float) screenGrabber.getScreenHeight() / (float) screenBmp.getHeight());
        resizedBmp = Bitmap.createBitmap(screenBmp, 0, 0, screenBmp.getWidth(), screenBmp.getHeight(), matrix, true);

        // faceId is copied into a fresh one-element array for the state output. That output is
        // ignored afterward, and rotation 0 is passed.
        faces = detectFaces(resizedBmp, new int[] {
            faceId
        }, 0);
        return (faces != null && faces.length != 0);
    }

    private FaceTrackingServiceStub binder = new FaceTrackingBinder(this);

    ScreenGrabber screenGrabber;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager pauses first. The locale is then taken from the application's current
        // configuration, replacing the one in newConfig, before the base resources are updated.
        faceManager.pause();
        newConfig.locale = mApplication.getResources().getConfiguration().locale;

        this.getBaseContext()
                .getResources()
                .updateConfiguration(newConfig, this.getBaseContext().getResources()
                        .getDisplayMetrics());

        Log.v("FaceTrackingService", "CONFIG CHANGE, BASE W-H: " +
                mApplication.getScreenWidth() + "-" + mApplication.getScreenHeight());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v("FaceTrackingService", "main service create");

        mWindowManager = (WindowManager) this.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        mApplication = (FaceTracking) this.getApplication();

        // Runs first because the application's screen-size getters, used here in
        // onConfigurationChanged, need the WindowManager that initResources stores.
        mApplication.initResources();

        // Registering with the application lets the panel layout, isFullScreen and
        // onCaptureStarted reach this service.
        mApplication.setService(this);
        faceManager = new FaceTrackingManager(mApplication, this, mWindowManager);

        screenGrabber = new ScreenGrabber(faceManager, this, mApplication);

        if (detectorMode == 0) {
            faceDetector = new CascadeFaceDetector(this);
        } else
            faceDetector = new NativeFaceDetector(this, screenGrabber.getScreenWidth(),
                    screenGrabber.getScreenHeight(), 10f);
        faceDetector.start();

        faceManager.addOnePixelView();
        faceManager.createControlPanel();
        faceManager.createTrackingLayout();
        // Since paused is still true at startup, these calls pass false and hide the face info and
        // face list.
        faceManager.onFaceInfoVisibility(!paused, 1);
        faceManager.onFaceListVisibility(!paused ? true : false, 1);

        startDetectionThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FaceTrackingService", "Service onDestroy stop main service.");
        if (callbacks != null)
            callbacks.kill();
        faceDetector.stop();

        faceManager.release();
        // Ends the whole process once the callbacks, detector and manager have been released.
        System.exit(0);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("FaceTrackingService", "main service execute start cmd.");
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Only these two actions are handled, each only once the manager exists. Any other
                // intent falls through to the default start result.
                if (action.equals("com.dortenia.projectx.assistive_dot_notify")) {
                    if (faceManager != null) {
                        faceManager.onControllerReady();
                    }
                } else if (action.equals("com.dortenia.projectx.start_screen_recoder")) {
                    if (faceManager != null) {
                        faceManager.showRecorder();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("FaceTrackingService", "service onUnbind.");
        return super.onUnbind(intent);
    }

    public void setPaused(boolean pause) {
        Log.i("FaceTrackingService", (pause ? "pause" : "resume") + " main thread.");
        // Only a real change does anything. Pausing sets the flag before hiding the overlays,
        // clearing the faces and purging messages. Resuming shows the overlays before the flag
        // clears.
        if (paused != pause) {
            if (pause) {
                paused = pause;
                faceManager.setOverlayHidden(pause);
                faceManager.clearFaces();
                while (mHandler.hasMessages(1))
                    mHandler.removeMessages(1);
            } else {
                faceManager.setOverlayHidden(pause);
                paused = pause;
            }
            faceManager.onFaceInfoVisibility(!paused, 1);
            faceManager.onFaceListVisibility(!paused ? true : false, 1);
        }
    }

    public Bitmap screenshot(int width, int height) {
        return screenGrabber.captureScreen(width, height);
    }

    void notifyFaces(FaceEntry[] entries) {
        FaceRegionData data = new FaceRegionData();
        // Converts each entry's BoundingBox to an OpenCV Rect, keeping the order. An empty array
        // still broadcasts an empty result.
        data.regions = new org.opencv.core.Rect[entries.length];
        for (int i = 0; i < entries.length; i++) {
            BoundingBox box = entries[i].getBox();
            data.regions[i] = new org.opencv.core.Rect(box.x, box.y, box.width, box.height);
        }
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((IFaceCallback) callbacks.getBroadcastItem(i)).onFaceResult(data);
            } catch (RemoteException e) {
                // A failing callback is logged, and the broadcast continues with the remaining
                // ones.
                Log.e("FaceTrackingService", "onFaceResult failed", e);
            }
        }
        callbacks.finishBroadcast();
    }

    public void setDetailActive(boolean active) {
        // An active detail view pauses detection; an inactive one resumes it.
        setPaused(active);
    }

    public void setRunning(boolean running) {
        setPaused(!running);
    }

    public void setBusy(boolean busy) {
        // setBusy and setDragging write the same flag, so whichever call came last wins.
        delayNext = busy;
    }

    public void setDragging(boolean dragging) {
        delayNext = dragging;
    }

}
