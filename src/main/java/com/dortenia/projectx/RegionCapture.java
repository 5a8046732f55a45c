/*
 * Full-screen activity that lets the user move and resize a view, initially 500x500, over the
 * screen to choose a capture region. Touch handling keeps a mode: one finger drags the view, and a
 * second finger placed far enough away switches to pinch zoom about the view's center. Lifting a
 * finger returns to dragging. After each move the rect is clamped to the screen, applied to the
 * view's layout, copied to the overlay's selection and saved in mSavedRect. A second tap within
 * 500 ms sends message 0 to clickHandler, and onResume starts a RegionCaptureThread for this
 * activity.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RegionCapture extends Activity implements View.OnTouchListener {

    FaceTracking mApplication;
    RectOverlayView captureView;
    /**
     * -1 until the first tap is recorded.
     */
    protected long lastClickTime = -1;
    public Handler clickHandler = new RegionCaptureHandler(this);
    private WindowManager mWindowManager;
    Display mDisplay;
    Object lock = new Object();
    Bitmap bitmap;
    FaceInfoView infoView;
    ImageView imageView;

    //用于记录开始时候的坐标位置
    int lastX = 0;
    /**
     * Both values are in imageView coordinates and are subtracted from raw screen coordinates
     * while dragging.
     */
    int lastY = 0;
    // 用于记录拖拉图片移动的坐标位置
    int rawX = 0;
    int rawY = 0;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    Rect mSavedRect = new Rect();
    Rect layoutRect = new Rect();
    Rect screenRect = new Rect();

    // touch state: 0 none, 1 drag, 2 zoom
    int mTouchMode;

    // Remember some things for zooming
    PointF midPoint = new PointF();
    PointF centerPoint = new PointF();
    PointF touchMidPoint = new PointF();
    /**
     * Finger spacing at the previous zoom step; each move divides by it, so the scale is
     * incremental.
     */
    float oldDistance = 1f;
    float lastMidX = 0;
    float lastMidY = 0;

    /**
     * Distance between the first two pointers; the caller must have at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Uses integer halves of the width and height, so odd sizes round the center down.
     */
    private void centerOnRect(PointF point) {
        point.set(mSavedRect.left + mSavedRect.width()/2,
                mSavedRect.top + mSavedRect.height()/2);
    }

    /**
     * Pointer coordinates are relative to imageView, so adding the saved rect's corner moves the
     * midpoint into screen space.
     */
    private void midpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2 + mSavedRect.left,
                (event.getY(0) + event.getY(1)) / 2 + mSavedRect.top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApplication = (FaceTracking) getApplicationContext();
        mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();

        if (mApplication.getFloatView() != null) {
            mApplication.getFloatView().setHidden(true);
        }

        mApplication.onCaptureStarted();

        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        captureView = new RectOverlayView(this);
        imageView = new ImageView(this);
        // This color has a zero alpha byte, so the background is fully transparent.
        imageView.setBackgroundColor(0xff0000);
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Centers the view; e.g. a 1080x1920 screen gives margins of 290 and 710.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(500, 500);
        lp.leftMargin = (mApplication.getScreenWidth()-500)/2;
        lp.topMargin = (mApplication.getScreenHeight()-500)/2;
        captureView.addView(imageView, lp);
        overridePendingTransition(0, 0);
        setContentView(captureView);

        // Bounds used to clamp every move.
        screenRect.set(0, 0, mApplication.getScreenWidth(), mApplication.getScreenHeight());
        // Mirrors the initial layout so onResume can hand the same rect to the overlay.
        layoutRect.set(lp.leftMargin, lp.topMargin, lp.leftMargin+500, lp.topMargin+500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        captureView.setSelectionRect(layoutRect);
        new RegionCaptureThread(this).start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                long time = System.currentTimeMillis();
                // The stored time is not updated on a double tap, so taps at 0, 300 and 700 ms
                // send once at 300; the tap at 700 is 700 ms after the stored time and is stored
                // instead.
                if (time - lastClickTime < 500L) {
                    if (clickHandler != null) {
                        clickHandler.sendEmptyMessage(0);
                    }
                } else {
                    lastClickTime = time;
                }

                lastX = (int) event.getX();
                lastY = (int) event.getY();
                mTouchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Below 10 px the zoom mode is not entered, which keeps the later ratio
                // newDistance/oldDistance from being divided by a tiny spacing.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    // Snapshots the current view bounds as the base for zooming.
                    mSavedRect.set(imageView.getLeft(), imageView.getTop(),
                            imageView.getRight(), imageView.getBottom());
                    centerOnRect(centerPoint);
                    // Save temp variables for scroll while zoom
                    midpoint(touchMidPoint, event);
                    lastMidX = touchMidPoint.x;
                    lastMidY = touchMidPoint.y;
                    mTouchMode = 2;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Keeps the finger that stays down: if pointer 0 lifted, pointer 1 remains, so
                // dragging continues from it.
                lastX = (int) (event.getActionIndex() == 0 ? event.getX(1) : event.getX(0));
                lastY = (int) (event.getActionIndex() == 0 ? event.getY(1) : event.getY(0));
                mTouchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();

                Rect selectionRect = captureView.getSelectionRect();
                if (mTouchMode == 1) {
                    // Raw position minus the touch offset keeps the finger over the same point of
                    // the view, with the size unchanged.
                    selectionRect.left = rawX - lastX;
                    selectionRect.top = rawY - lastY;
                    selectionRect.right = selectionRect.left + imageView.getWidth();
                    selectionRect.bottom = selectionRect.top + imageView.getHeight();
                } else if (mTouchMode == 2) {
                    float newDistance = spacing(event);
                    float scale;
                    if (newDistance > 10f) {
                        // Example: spacing going from 200 to 220 px gives 1.1. mSavedRect is
                        // replaced after every move, so growth compounds.
                        scale = newDistance / oldDistance;
                        oldDistance = newDistance;
                    } else {
                        scale = 1;
                    }

                    centerOnRect(centerPoint);
                    midpoint(touchMidPoint, event);

                    float midX = touchMidPoint.x;
                    float midY = touchMidPoint.y;

                    int scaleWidth = (int)(mSavedRect.width() * scale);
                    int scaleHeight = (int)(mSavedRect.height() * scale);

                    // When shrinking a non-square rect, only the longer side shrinks: 400x300 at
                    // 0.9 gives 360x270, then the height is reset to 300.
                    if ((scale < 1) && (scaleWidth != scaleHeight)) {
                        if (scaleWidth > scaleHeight) {
                            scaleHeight = mSavedRect.height();
                        } else if (scaleWidth < scaleHeight) {
                            scaleWidth = mSavedRect.width();
                        }
                    }

                    // Centers the new size on the old center, then shifts it by how far the finger
                    // midpoint moved since the last event, so zooming and panning combine.
                    selectionRect.left = (int)(centerPoint.x - scaleWidth/2 + midX - lastMidX);
                    selectionRect.top = (int)(centerPoint.y - scaleHeight/2 + midY - lastMidY);
                    selectionRect.right = selectionRect.left + scaleWidth;
                    selectionRect.bottom = selectionRect.top + scaleHeight;

                    lastMidX = midX;
                    lastMidY = midY;
                }

                // Left and top overflow shift the rect without resizing it. On the right or
                // bottom, a rect larger than the screen is also cut: a width of 1200 on a 1080
                // screen is offset to 0 with right set to 1080.
                if (selectionRect.left < 0) selectionRect.offsetTo(0, selectionRect.top);
                if (selectionRect.top < 0) selectionRect.offsetTo(selectionRect.left, 0);
                if (selectionRect.right > screenRect.right) {
                    selectionRect.offsetTo(screenRect.right - (selectionRect.width() < screenRect.width() ?
                            selectionRect.width() : screenRect.width()), selectionRect.top);
                    selectionRect.right = screenRect.right;
                }
                if (selectionRect.bottom > screenRect.bottom) {
                    selectionRect.offsetTo(selectionRect.left, screenRect.bottom - (selectionRect.height() < screenRect.height() ?
                            selectionRect.height() : screenRect.height()));
                    selectionRect.bottom = screenRect.bottom;
                }

                imageView.layout(selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom);

                captureView.setSelectionRect(selectionRect);
                // The clamped rect becomes the base for the next zoom step.
                mSavedRect.set(selectionRect);
                break;

            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                mTouchMode = 0;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the move and up events keep arriving at this
        // listener.
        imageView.invalidate();

        return true;
    }

}
