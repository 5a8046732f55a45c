/*
 * Dims the whole view and cuts a clear rectangle out of the dim, outlined with a translucent white
 * border. setSelectionRect copies the given coordinates into its own Rect and redraws.
 * getSelectionRect returns that same internal object, so changes made to it alter what the next
 * draw shows.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 *
 * This view just displays a rectangle
 * --------------------------------------------
 *
 *  |   screen
 *  |
 *  |           -----------------
 *  |           |               |
 *  |           |   rectangle   |
 *  |           |               |
 *  |           |               |
 *  |           -----------------
 *  |
 *  |
 *  |--------------------------------------------
 *
 */
public class RectOverlayView extends FrameLayout {

    Rect selectionRect;
    Paint clearPaint;
    Paint borderPaint;

    public RectOverlayView(Context context) {
        super(context);

        setBackgroundColor( 0x55ffffff );

        selectionRect = new Rect();
        clearPaint = new Paint();
        // CLEAR mode sets the covered pixels to transparent instead of blending onto them, which
        // opens the hole in the dim.
        clearPaint.setAlpha( 0 );
        clearPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );

        borderPaint = new Paint();
        borderPaint.setAlpha( 100 );
        borderPaint.setColor( 0xaaffffff );
        borderPaint.setStyle( Paint.Style.STROKE );
        borderPaint.setStrokeWidth( 10 );
    }

    public void setSelectionRect( Rect rect ) {
        // Fields are copied one by one, so the caller can reuse or change its Rect afterwards
        // without moving the overlay.
        selectionRect.left = rect.left;
        selectionRect.top = rect.top;
        selectionRect.right = rect.right;
        selectionRect.bottom = rect.bottom;

        invalidate();
    }

    public Rect getSelectionRect() {
        return selectionRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted over the 0x55ffffff background from the constructor, which the view draws before
        // onDraw.
        canvas.drawColor( 0x55000000 );

        if ( selectionRect != null ) {
            canvas.drawRect( selectionRect, clearPaint );
            // Drawn after the clear so the border stays visible; the 10 px stroke is centered on
            // the edge, half of it inside the hole.
            canvas.drawRect( selectionRect, borderPaint );
        }
    }
}
