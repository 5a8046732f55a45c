package com.dortenia.projectx.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView drawn turned a quarter turn. When the locale language is "zh", the turn is off and the
 * text is only pinned to the top left.
 */
public class VerticalTextView extends TextView {
    private String TAG = "VerticalTextView";
	boolean rotateClockwise = true; //default vertical means should rotate clockwise
	boolean useVerticalLayout = true;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v(TAG,"VerticalTextView, LAN: "+getResources().getConfiguration().locale.getLanguage());
        if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
            useVerticalLayout = false;
        }

        int otherGravities = getGravity();
        if(useVerticalLayout) {
            // Bottom gravity becomes top gravity plus a counter-clockwise turn. Any other gravity
            // keeps the clockwise turn.
            if (Gravity.isVertical(otherGravities)
                    && (otherGravities & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                // have bottom vertical gravity requirement, we change to top and counter-clock wise
                setGravity((otherGravities & Gravity.HORIZONTAL_GRAVITY_MASK)
                        | Gravity.TOP);
                rotateClockwise = false;
            } else
                rotateClockwise = true;
        }else{

            setGravity((otherGravities & Gravity.HORIZONTAL_GRAVITY_MASK)
                    | Gravity.TOP|Gravity.LEFT);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        if(useVerticalLayout) {
            if (rotateClockwise) {
                // The shift happens before the turn: rotate(90) maps (x, y) to (-y, x), and
                // shifting by the height first brings the content back into positive x. The -90
                // case shifts along y by the width instead.
                canvas.translate(getHeight(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getWidth());
                canvas.rotate(-90);
            }

            // REPLACE makes this rectangle the whole clip, in rotated coordinates, and ignores any
            // clip already on the canvas.
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        }
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height specs are passed swapped, so the text is measured for the rotated box.
        // In vertical mode the result is swapped back; otherwise it is measured again unswapped.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        if(useVerticalLayout) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    //swap the layout's left,right,top,button when translate canvas
    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        if(useVerticalLayout){
        // Right and bottom are rebuilt from the swapped size. For example, l=0, t=0, r=100, b=30
        // becomes r=30, b=100.
        return  super.setFrame(l,t, (b - t + l) , (r - l + t));}
        else return super.setFrame(l,t,r,b);
    }
}
