/*
 * Gesture callbacks for the capture view whose only effect is starting a stroke on press. onDown
 * moves the view's shared path to the touch point and adds a zero-length segment there; in region
 * mode this happens only inside the capture rectangle. The view's own onTouchEvent extends the
 * path on moves, and every other gesture here is answered with a fixed value and no action.
 */
package com.dortenia.projectx;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DrawGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RegionCaptureView captureView;

    DrawGestureListener(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public boolean onSingleTapUp ( MotionEvent e ) {
        return true;
    }

    @Override
    public void onShowPress ( MotionEvent e ) {

    }

    @Override
    public boolean onSingleTapConfirmed ( MotionEvent e ) {
        return false;
    }

    @Override
    public boolean onDown ( MotionEvent e ) {
        float x = e.getX();
        float y = e.getY();
        // Outside region mode any point starts a stroke; in region mode a press at (2, 2) is
        // ignored when the rectangle starts at (4, 4).
        if ( !captureView.regionMode || captureView.captureRect.contains( x, y ) ) {
            captureView.path.moveTo( x, y );
            // The zero-length segment gives the path a point at the press even if the finger never
            // moves.
            captureView.path.lineTo( x, y );
        }
        return true;
    }

    @Override
    public boolean onDoubleTap ( MotionEvent e ) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent ( MotionEvent e ) {
        return false;
    }

    @Override
    public boolean onScroll ( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
        return false;
    }

    @Override
    public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
        return false;
    }

    @Override
    public void onLongPress ( MotionEvent e ) {

    }
}
