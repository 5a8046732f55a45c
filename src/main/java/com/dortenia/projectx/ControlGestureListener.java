/*
 * Turns gestures on the floating toggle view into PanelCallback calls. Every press first sets the
 * view's state to true. Single taps, double taps, long presses and scrolls go to the callback when
 * one is set, and are left unconsumed when it is null. A tap-up only sets the view's ignoreNextUp
 * flag.
 */
package com.dortenia.projectx;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ControlGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FaceInfoToggleView view;

    ControlGestureListener( FaceInfoToggleView view ) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed ( MotionEvent e ) {
        if ( view.callback != null ) {
            view.callback.onTap( view );
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp( MotionEvent e ) {
        // Returning false leaves the tap-up unconsumed by this listener; only the flag on the view
        // records it.
        view.ignoreNextUp = true;
        return false;
    }

    @Override
    public boolean onDown ( MotionEvent e ) {
        view.setState( true );
        return false;
    }

    @Override
    public boolean onDoubleTap ( MotionEvent e ) {
        // The callback's own answer decides whether the double tap counts as handled.
        if ( view.callback != null )
            return view.callback.onDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent ( MotionEvent e ) {
        return super.onDoubleTapEvent( e );
    }

    @Override
    public void onShowPress ( MotionEvent e ) {

    }

    @Override
    public boolean onScroll ( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
        if ( view.callback != null ) {
            // Both offsets come from the height: x is shifted by half of it and y by all of it,
            // from the finger's raw screen position. For a 100 px high view with the finger at
            // (500, 800), onDrag receives (450, 700).
            int offsetX = view.getHeight() / 2;
            int offsetY = view.getHeight();
            int cx = (int)( e2.getRawX() - offsetX );
            int cy = (int)( e2.getRawY() - offsetY );
            view.callback.onDrag( view, cx, cy );
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
        return false;
    }

    @Override
    public void onLongPress ( MotionEvent e ) {
        if ( view.callback != null )
            view.callback.onLongPress();
    }

}
