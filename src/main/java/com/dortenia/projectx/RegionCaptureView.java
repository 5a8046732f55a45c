/*
 * Overlay on which the user marks an area to capture, either by drawing a freehand stroke whose
 * bounds become the capture rectangle, or in full-screen region mode over a rectangle inset 4 px
 * from the canvas edges. Moves extend the shared path, and lifting the finger in freehand mode
 * either closes the activity when the stroke is too small or opens the confirm dialog. The
 * dialog's save, cancel and neutral listeners, the gesture listener and the corner button listener
 * all act directly on this view's path, captureRect and mode flags. onDraw greys everything
 * outside captureRect and draws the stroke and the rectangle border.
 */
package com.dortenia.projectx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class RegionCaptureView extends FrameLayout {
    private String TAG = "RegionCaptureView2";

    RegionCapture2 activity;
    GestureDetector gestureDetector;
    ImageButton confirmButton;

    Path path;
    RectF captureRect;
    Paint fillPaint, strokePaint;

    /**
     * Makes the next onDraw skip all drawing and is reset there; while it is set, touches are
     * refused.
     */
    boolean cleared = false;
    /**
     * When set, onDraw recomputes captureRect from the canvas size on every draw.
     */
    boolean mIsFullscreen = false;
    /**
     * In region mode moves extend the path only inside captureRect and lifting the finger opens no
     * dialog, so the corner button is the way to confirm.
     */
    boolean regionMode = false;

    @SuppressWarnings("unused")
    protected long timestamp = -1;

    @SuppressWarnings("HandlerLeak")
    public Handler doubleTapHandler = new DoubleTapHandler( this );

    GestureDetector.SimpleOnGestureListener gestureListener = new DrawGestureListener( this );

    View.OnClickListener mOnClickListener = new ConfirmButtonListener( this );

    public RegionCaptureView ( Context context, boolean fullscreen ) {
        super( context );
        // The context must be a RegionCapture2, or this cast throws ClassCastException.
        activity = (RegionCapture2)context;

        captureRect = new RectF();

        if ( fullscreen ) {
            regionMode = true;
            mIsFullscreen = true;
        }

        setBackgroundColor( Color.TRANSPARENT );

        path = new Path();

        fillPaint = new Paint();
        fillPaint.setAlpha( 255 );
        fillPaint.setColor( 0x55000000 );

        strokePaint = new Paint();
        strokePaint.setAlpha( 255 );
        strokePaint.setColor( 0xaa10acfd );
        strokePaint.setStyle( Paint.Style.STROKE );
        strokePaint.setStrokeWidth( 8 );

        gestureDetector = new GestureDetector( activity, gestureListener );

        confirmButton = new ImageButton( activity );
        addToolButton( confirmButton );
        // The corner button is shown only in region mode, where finger-up does not open the
        // dialog.
        if( regionMode ) {
            confirmButton.setVisibility( View.VISIBLE );
        } else {
            confirmButton.setVisibility( View.GONE );
        }
    }

    final void showConfirmDialog() {
        // Not cancelable, so back or an outside touch cannot dismiss it; one of the three buttons
        // must be chosen.
        AlertDialog dialog = new AlertDialog.Builder( activity )
                .setTitle( "ScreenCapture" )
                .setMessage( R.string.confirm_msg )
                .setCancelable( false )
                .setPositiveButton( android.R.string.yes, new SaveClickListener( this ) )
                .setNegativeButton( android.R.string.no, new CancelClickListener( this ) )
                .create();

        // The neutral button is attached after create through setButton; it switches the view to
        // full-screen region mode.
        dialog.setButton( DialogInterface.BUTTON_NEUTRAL, activity.getString( R.string.no_regional ),
                new EnableClickListener( this ) );

        // Clearing DIM_BEHIND keeps the marked area and overlay visible, undimmed, behind the
        // dialog.
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        dialog.show();
    }

    public void addToolButton( ImageButton button ) {
        // Every button added here gets the same image and opens the confirm dialog when clicked.
        button.setImageResource( R.drawable.rounded_close );
        button.setBackgroundColor( Color.TRANSPARENT );
        button.setPadding( 0, 0, 0, 0 );
        button.setOnClickListener( mOnClickListener );

        // add to the top end corner
        LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        params.gravity = Gravity.END | Gravity.TOP;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;

        addView( button, params );
    }

    @Override
    protected void onDraw ( Canvas canvas ) {
        // Example: a 1080 x 1920 canvas gives (4, 4, 1076, 1916), keeping the 4 px region-mode
        // border on screen.
        if ( mIsFullscreen )
            captureRect.set( 4, 4, canvas.getWidth() - 4, canvas.getHeight() - 4 );

        // A cleared frame draws nothing: a transparent colour in the default blend mode leaves the
        // pixels as they are, so only the transparent background shows.
        if ( cleared ) {
            canvas.drawColor( Color.TRANSPARENT );
            cleared = false;
        } else {
            // The DIFFERENCE clip limits the grey to the area outside captureRect; restore removes
            // the clip before the borders are drawn.
            canvas.save();
            canvas.clipRect( captureRect, Region.Op.DIFFERENCE );
            canvas.drawColor( 0xaa696969 );
            canvas.restore();

            if( regionMode ) {
                // if capture mode is region, draw thinner borders
                strokePaint.setStrokeWidth( 4 );
            }

            // One paint draws both the red stroke and the blue rectangle, so its colour is set
            // before each call.
            strokePaint.setColor( 0xaaff0000 );
            canvas.drawPath( path, strokePaint );

            strokePaint.setColor( 0xaa10acfd );
            canvas.drawRect( captureRect, strokePaint );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // After cancel this refuses touches until the next draw resets the flag.
        if ( cleared ) {
            return false;
        }
        float x, y;
        // ACTION_MASK strips the pointer index so multi-touch actions compare equal to the plain
        // constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch ( action ) {
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                if ( !regionMode ) {
                    path.lineTo( x, y );
                    // In freehand mode the rectangle follows the stroke's bounds as it grows, so
                    // the grey area shrinks around the drawing.
                    path.computeBounds( captureRect, false );
                } else {
                    // Points outside the rectangle are dropped, not clamped; the path joins
                    // straight to the next point that lies inside.
                    if ( captureRect.contains( x, y ) )
                        path.lineTo( x, y );
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.v( TAG, "up, capture rect: " + captureRect );
                if( !regionMode ) {
                    // Example: a stroke spanning 120 x 8 px fails the height check, so the path is
                    // dropped and the activity fades out without saving.
                    if ( captureRect.isEmpty() || captureRect.width() < 10 || captureRect.height() < 10 ) {
                        path.reset();
                        activity.finish();
                        activity.overridePendingTransition( R.anim.fadeout_nozoom, R.anim.fadeout_nozoom );
                    } else {
                        // The path stays for SaveClickListener, which draws it into the picture.
                        path.computeBounds( captureRect, false );
                        showConfirmDialog();
                    }
                }
                break;
        }

        // ACTION_DOWN has no case in the switch; the detector's onDown is where the path gets its
        // starting point.
        gestureDetector.onTouchEvent( event );
        // Redrawing after every event keeps the stroke and the grey area following the finger.
        invalidate();
        // Returning true, even for ACTION_DOWN, keeps the rest of the touch sequence coming to
        // this view.
        return true;
    }
}
