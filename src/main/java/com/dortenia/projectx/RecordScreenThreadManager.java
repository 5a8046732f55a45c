/*
 * Coordinates recording a screen region into a GIF. startGrabScreenshot resets the counters,
 * creates the GifMerge encoder, derives the output size from the selected rect and starts the
 * capture runnable. startImageProcess then configures that encoder and starts its native clip
 * threads. Those threads call the fromJNI methods to fetch frames as bitmaps or pixel arrays and
 * to hand back processed frames, which are stored by index and counted toward progress. When
 * checkImageProcess has been called once per CPU core, handler code 4 is sent and encoding runs on
 * a new thread.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dortenia.projectx.utils.GifEncoderOptions;
import com.dortenia.projectx.utils.GifMerge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecordScreenThreadManager {
    String TAG = RecordScreenView.TAG;
    /**
     * Captured frames, read by index in the fromJNI callbacks; its size fixes the length of
     * mSCArrayProcessed.
     */
    ArrayList<Bitmap> mSCArray = new ArrayList<Bitmap>();
    ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();

    FaceTracking mApplication;
    FaceTrackingService mService;
    Matrix matrix;
    Handler mHandler;
    WindowManager mWindowManager;
    Display mDisplay;
    RecordScreenView mRecorder;
    Rect mSavedRect;
    /**
     * Clip rect used by fromJNIGetBitmap; it must lie inside each frame or that frame is dropped.
     */
    int newx, newy, neww, newh;

    private static final boolean MULTI_THREAD = true;
    private static final String OUTPUT_GIF_FILENAME = RecordScreenView.saveDir + "demo.gif";
    private static final int OUTPUT_GIF_WIDTH = 320;
    private static final int OUTPUT_GIF_HEIGHT = 240;
    /**
     * Both counters are reset to zero by startGrabScreenshot.
     */
    int mTotalFrames;
    int mProgress;
    GifMerge mNativeEncoder;

    /**
     * Downscale factor, the larger of width/320 and height/240, so the scaled region fits inside
     * 320x240.
     */
    float mScale;
    int mWidth;
    int mHeight;
    /**
     * Used both as the thread count given to the encoder and as the number of checkImageProcess
     * calls that complete a job.
     */
    int mCpuCore;
    int mClipImageCheckedNum = 0;
    ByteBuffer[] mSCArrayProcessed;

    boolean generatingGif = false;
    GifEncoderOptions mEncoder = new GifEncoderOptions();

    Runnable mScreenshotThread = new ScreenshotCaptureTask(this);
    Runnable mGenerateGIFThread = new GifEncodeTask(this);


    public RecordScreenThreadManager(FaceTracking application, FaceTrackingService service, RecordScreenView recorder, Handler handler) {
        mApplication = application;
        mService = service;
        mHandler = handler;
        mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mRecorder = recorder;

        mCpuCore = Runtime.getRuntime().availableProcessors();
    }

    /**
     * Creates the parent directory of OUTPUT_GIF_FILENAME before the encoder gets that path. The
     * result of mkdirs is not checked.
     */
    private void checkOutputDirExist() {
        Log.v(TAG, "check output directory.");
        File gifFile = new File(OUTPUT_GIF_FILENAME);
        String filePath = OUTPUT_GIF_FILENAME;
        int index = filePath.lastIndexOf(File.separator);
        filePath = filePath.substring(0, index);
        File destDir = new File(filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Creates the target directory as needed, then writes the whole stream to OUTPUT_GIF_FILENAME;
     * I/O errors are only printed.
     */
    private void saveGIFStreamToSD(ByteArrayOutputStream stream) {
        Log.v(TAG, "Saving gif");
        File gifFile = new File(OUTPUT_GIF_FILENAME);
        String filePath = OUTPUT_GIF_FILENAME;
        int index = filePath.lastIndexOf(File.separator);
        filePath = filePath.substring(0, index);
        File destDir = new File(filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(gifFile);
            out.write(stream.toByteArray());
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkImageProcess() {
        boolean allFinished = false;
        mClipImageCheckedNum++;

        // Uses == rather than >=, so generation starts once per job; the counter is reset only in
        // startGrabScreenshot.
        if(mClipImageCheckedNum == mCpuCore) {
            allFinished = true;
            // current progress
            mRecorder.updateProgress(mTotalFrames, mTotalFrames);
            generatingGif = true;
            // tell UI, I have finish
            generateAndSaveGIF();
        }

        return allFinished;
    }

    // Procedure call-back functions
    public Bitmap fromJNIGetBitmap(int i) {
        Log.v(TAG, "fromJNIGetBitmap, THREAD: " + i);
        Bitmap bitmap = mSCArray.get(i);
        Log.v(TAG, "decode bitmap: " + i + "; tid: " + Thread.currentThread().getId() + bitmap);

        // The clip rect must be non-empty and inside the frame, or the frame is recycled and null
        // returned; e.g. newx=100, neww=300 on a 320-wide frame fails because 400 > 320.
        if (!(newx >= 0 && newy >= 0 && neww > 0
                && newh > 0 && (newx + neww) <= bitmap.getWidth()
                && (newy + newh) <= bitmap.getHeight())) {
            Log.v(TAG, "clip rect fail, x-y-w-h: " + newx + "-" + newy + "-" + neww + "-" + newh);
            bitmap.recycle();
            return null;
        }

        // With a non-null matrix the crop is also transformed and filtered, so its size can differ
        // from neww x newh.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, newx, newy, neww, newh, matrix, true);
        Log.v(TAG, "first step, x-y-w-h: " + newx + "-" + newy + "-" + neww + "-" + newh + "; bitmap w-h: " + resizeBmp.getWidth() + "-" + resizeBmp.getHeight());

        return resizeBmp;
    }

    public int[] fromJNIGetPixels(int i) {
        Log.v(TAG, "fromJNIGetPixels, THREAD: " + i);
        // An index at or past the number of captured frames yields null.
        if (i >= mSCArray.size()) return null;
        Bitmap bitmap = mSCArray.get(i);
        Log.v(TAG, "decode bitmap: " + i + "; tid: " + Thread.currentThread().getId() + bitmap);

        // The origin is the selected rect's corner divided by mScale, matching mWidth and mHeight;
        // e.g. left=640 with mScale 2 starts at x=320.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, (int)(mSavedRect.left / mScale), (int)(mSavedRect.top / mScale), mWidth, mHeight);
        int[] pixels = new int[mWidth * mHeight];
        resizeBmp.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        if (pixels == null) {
            Log.v(TAG, "---get pixels fail: " + i);
        }

        return pixels;
    }

    /**
     * Tells the handler which index finished, as code 3 with the bundle key "index".
     */
    public void fromJNIMissionComplete(int i) {
        Message msg = new Message();
        msg.what = 3;
        Bundle data = new Bundle();
        data.putInt("index", i);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Synchronized so concurrent calls do not lose increments of mProgress.
     */
    public synchronized void fromJNIPutResult(int i, byte[] pixels) {
        Log.v(TAG, "fromJNIPutResult, THREAD: " + i);

        // A null result leaves that slot null and does not advance progress.
        if (pixels == null) {
            Log.v(TAG, "---pre process frame meet failure: " + i);
        } else {
            ByteBuffer resultBuffer = ByteBuffer.wrap(pixels);
            // Relies on startImageProcess having allocated the array with i below its length.
            mSCArrayProcessed[i] = resultBuffer;
            mProgress++;

            // 显示当前进度 -- UI
            mRecorder.updateProgress(mProgress, mTotalFrames);
        }
    }

    /**
     * Code 4 is queued before the encoding thread starts.
     */
    public void generateAndSaveGIF() {

        Message msg = new Message();
        msg.what = 4;
        mHandler.sendMessage(msg);

        new Thread(mGenerateGIFThread).start();
    }

    /**
     * Must run before startImageProcess, which uses the mNativeEncoder created here.
     */
    public void startGrabScreenshot(Rect savedRect) {
        mNativeEncoder = new GifMerge(this);
        mOutputStream.reset();
        mProgress = mTotalFrames = 0;
        mClipImageCheckedNum = 0;

        mSavedRect = savedRect;
        // Example: a 640x360 rect gives sx=2 and sy=1.5, so mScale=2 and the output is 320x180.
        float sx = mSavedRect.width() / (float) OUTPUT_GIF_WIDTH;
        float sy = mSavedRect.height() / (float) OUTPUT_GIF_HEIGHT;
        mScale = (sx > sy) ? sx : sy;
        mWidth =  (int)(mSavedRect.width() / mScale);
        mHeight = (int)(mSavedRect.height() / mScale);
        Log.v(TAG, "start grab screenshot: " + savedRect + "; mScale: " + mScale);

        new Thread(mScreenshotThread).start();
    }

    public void startImageProcess(int interval) {
        // Frames per core, rounded up: 10 frames on 4 cores gives 3.
        int threadMatrix = (mSCArray.size() + mCpuCore - 1) / mCpuCore;

        mSCArrayProcessed = new ByteBuffer[mSCArray.size()];

        // An interval of 0 becomes 10 to avoid dividing by zero; e.g. interval 5 gives a delay
        // value of 20, and because this is integer division, intervals above 100 give 0.
        if (interval == 0) {
            interval = 10;
        }
        int delayTime = 100/interval;

        checkOutputDirExist();

        // Passes the output path, the scaled size, 256 and 100 as given, the delay 100/interval,
        // the frames per core and the core count.
        int initStatus = mNativeEncoder.init(OUTPUT_GIF_FILENAME, mWidth, mHeight, 256, 100, 100/interval, threadMatrix, mCpuCore);
        Log.v(TAG, "auto compute parameter-mScale: " + mScale + "; initStatus: " + initStatus);

        // The environment is set before the clip threads start calling back into this object.
        mNativeEncoder.setJNIEnv();
        mNativeEncoder.startNativeClipThread();
    }

}
