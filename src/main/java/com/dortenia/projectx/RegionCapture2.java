/*
 * Shows a RegionCaptureView over a screenshot bitmap and animates the capture of a chosen region.
 * onResume records the orientation and starts a RegionCapture2Thread. cropBitmap reads the bitmap
 * while holding lock. animateCapture crops the region and places a copy over it at the same
 * position and size. It plays a scale-up, then a shrink-and-fade, and gives the crop to a
 * CaptureSaveListener. The activity finishes on pause, back press or an orientation change.
 */
package com.dortenia.projectx;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RegionCapture2 extends Activity {
    RegionCaptureView postilView;
    FaceTracking mApplication;
    protected long lastClickTime = -1;
    private int orientation;
    private WindowManager mWindowManager;
    private Display mDisplay;
    private RectF lastRect = new RectF();
    Object lock = new Object();
    Bitmap bitmap;
    Canvas mCanvas = null;
    private boolean fullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed to the view; defaults to false when the extra is absent.
        fullScreen = getIntent().getBooleanExtra("IS_FULL_SCREEN_POSTIL", false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.setTitle("excluded-window-KEEP");
        getWindow().setAttributes(layoutParams);
        mApplication = (FaceTracking) getApplicationContext();
        mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();

        if (mApplication.getFloatView() != null) {
            mApplication.getFloatView().setHidden(true);
        }
        // requestWindowFeature must come before setContentView, which is why it precedes the
        // content setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar view
        if (mApplication.isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mApplication.onCaptureStarted();
        overridePendingTransition(0, 0);
        postilView = new RegionCaptureView(this, fullScreen);
        setContentView(postilView);
    }

    // Crops the given region out of the screenshot bitmap, clamped to its bounds
    public Bitmap cropBitmap(RectF rect) {
        Bitmap ret;
        synchronized (lock) {
            Rect rrect = new Rect();
            rrect.set((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);

            // Left and top clamp to 0 while right and bottom stay, so the crop narrows; a right
            // edge past the bitmap is cut to its width, e.g. right=400 on a 320-wide bitmap
            // becomes 320.
            if (rrect.left < 0) rrect.left = 0;
            if (rrect.top < 0) rrect.top = 0;
            if (rrect.left + rrect.width() > bitmap.getWidth()) {
                rrect.right = bitmap.getWidth();
            }
            if (rrect.top + rrect.height() > bitmap.getHeight()) {
                rrect.bottom = bitmap.getHeight();
            }

            ret = Bitmap.createBitmap(bitmap, rrect.left, rrect.top, rrect.width(), rrect.height());
        }
        return ret;
    }

    /**
     * Does nothing until mCanvas has been set.
     */
    public void drawPath(Path path, Paint paint) {
        if (mCanvas != null) {
            mCanvas.drawPath(path, paint);
        }
    }

    public void animateCapture(RectF rect) {
        // capture cropped bitmap from the screenshot's bitmap
        Bitmap captureBmp = cropBitmap(rect);

        // new Image like Google camera for image capture's animation
        ImageView animateView = new ImageView(RegionCapture2.this);
        animateView.setImageBitmap(captureBmp);
        // The rect's float size and corner are truncated to ints so the copy sits over the cropped
        // region.
        FrameLayout.LayoutParams mParam =
                new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
        mParam.leftMargin = (int) rect.left;
        mParam.topMargin = (int) rect.top;
        postilView.addView(animateView, mParam);
        lastRect.set(rect);

        // start animation on the captured view; the listener receives the cropped bitmap
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha_anim = ObjectAnimator.ofFloat(animateView, "alpha", 1f, 0.0f);
        ObjectAnimator scaleX_anim1 = ObjectAnimator.ofFloat(animateView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleX_anim2 = ObjectAnimator.ofFloat(animateView, "scaleX", 1.2f, 0.0f);
        ObjectAnimator scaleY_anim1 = ObjectAnimator.ofFloat(animateView, "scaleY", 1.0f, 1.2f);
        ObjectAnimator scaleY_anim2 = ObjectAnimator.ofFloat(animateView, "scaleY", 1.2f, 0.0f);
        ObjectAnimator rotateY   = ObjectAnimator.ofFloat(animateView, "rotationY", 0.0f, 180.0f);
        ObjectAnimator povitY    = ObjectAnimator.ofFloat(animateView, "povitY", 100.0f);
        alpha_anim.setDuration(200);
        scaleX_anim1.setDuration(200);
        scaleX_anim2.setDuration(200);
        scaleY_anim1.setDuration(200);
        scaleY_anim2.setDuration(200);
        rotateY.setDuration(200);
        povitY.setDuration(200);
        // Both axes first scale from 1 to 1.2 over 200 ms; then the scale goes from 1.2 to 0
        // together with a fade to transparent, about 400 ms in all.
        animatorSet.play(scaleX_anim1).with(scaleY_anim1);
        animatorSet.play(scaleX_anim2).after(scaleY_anim1);
        animatorSet.play(scaleX_anim2).with(scaleY_anim2).with(alpha_anim);
        animatorSet.start();

        animatorSet.addListener(new CaptureSaveListener(this, captureBmp));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded here and compared in onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;
        new RegionCapture2Thread(this).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fadeout, R.anim.fadeout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than the one recorded in onResume ends the activity.
        if (newConfig.orientation != orientation) finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the capture screen never survives leaving the foreground.
        finish();
    }

}
