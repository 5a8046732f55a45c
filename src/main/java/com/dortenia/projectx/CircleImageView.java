/*
 * An ImageView that can outline itself with a red stroked rectangle. With drawBorder set, the
 * background is transparent and onDraw strokes the bounds rectangle over the image; without it, a
 * selector drawable is the background and no outline is drawn. The rectangle's size comes from a
 * BoundingBox passed to updateBounds.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.dortenia.projectx.utils.BoundingBox;

public class CircleImageView extends ImageView {

    Context mContext;
    boolean selected;

    Paint mCirclePaint;
    private boolean drawBorder = false;
    RectF bounds = new RectF();
    /**
     * Amount the outline is pulled in on each side of the box; at 0 it runs from (0,0) to the
     * box's width and height.
     */
    private float inset = 0f;
    Paint fillPaint;

    public CircleImageView( Context context, boolean drawBorder ) {
        super( context );

        this.drawBorder = drawBorder;
        mContext = context;

        if ( this.drawBorder ) {
            setBackgroundColor( Color.TRANSPARENT );
        } else {
            setBackgroundResource( R.drawable.oval_selector );
        }

        mCirclePaint = new Paint();
        mCirclePaint.setColor( Color.RED );
        mCirclePaint.setStyle( Paint.Style.STROKE );
        // A stroke is centered on the rectangle edge, so with inset 0 half of the 10 px width
        // falls outside the bounds.
        mCirclePaint.setStrokeWidth( 10 );
        mCirclePaint.setAntiAlias( true );
        mCirclePaint.setAlpha( 200 );

        fillPaint = new Paint();
        fillPaint.setColor( Color.WHITE );
        fillPaint.setAlpha( 100 );
        fillPaint.setAntiAlias( true );
    }

    public void updateBounds( BoundingBox b ) {
        // For a box 200 wide and 100 high with inset 0, bounds becomes (0, 0, 200, 100);
        // invalidate makes onDraw pick up the new rectangle.
        bounds.set( inset, inset, b.width - inset, b.height - inset );
        invalidate();
    }

    public void setFaceSelected( boolean selected ) {
        this.selected = selected;
        mCirclePaint.setColor( Color.RED );
        fillPaint.setColor( Color.GREEN );
        fillPaint.setAlpha( 100 );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        if ( drawBorder && bounds != null ) {
            canvas.drawRect( bounds.left, bounds.top, bounds.right, bounds.bottom, mCirclePaint );
        }
    }
}
