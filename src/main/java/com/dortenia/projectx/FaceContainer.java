/*
 * Holds the tracking state of one face: its latest box, two bitmap slots and the best score seen.
 * The constructor puts the first bitmap in both slots, so indexes 0 and 1 are valid from the
 * start; addBitmap overwrites the latest slot every time and the best slot only on a strictly
 * higher score. ready starts true and, like done, is changed only by its setter.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;

import com.dortenia.projectx.utils.BoundingBox;

import java.util.ArrayList;

/**
 *  Bitmaps for each face: the latest one at index 0 and the best-scoring one at index 1.
 */
@SuppressWarnings({ "EmptyCatchBlock", "unchecked" })
public class FaceContainer {
    private String TAG = "FaceContainer";

    final int size          = 2;
    final int primaryIndex  = 1;

    ArrayList<Bitmap> bitmaps  = new ArrayList();
    BoundingBox box;

    boolean ready = false;
    boolean done = false;
    float bestScore = 0.0f;

    // number of bitmaps added
    int mCount = 0;

    public FaceContainer( BoundingBox d, Bitmap bitmap, float score ) {
        box = d;
        bitmaps.add( bitmap );
        bitmaps.add( bitmap );
        bestScore = score;
        ready = true;
    }

    // The list always holds exactly two entries, so index must be 0 or 1; ArrayList.set throws for
    // any other value.
    public void setBitmap( Bitmap b, int index ) {
        bitmaps.set( index, b );
    }

    public void setBox( BoundingBox d ) {
        box = d;
    }

    public Bitmap getBitmap( int index ) {
        return bitmaps.get( index );
    }

    public void addBitmap( Bitmap b, float score ) {
        bitmaps.set( 0, b );
        // Strict comparison: with bestScore 0.6, a new score of 0.6 replaces only slot 0, while
        // 0.7 replaces both and becomes the new best.
        if ( bestScore < score ) {
            bitmaps.set( 1, b );
            bestScore = score;
        }
        mCount ++;
    }

    public BoundingBox getBox() { return box; }

    public Bitmap getBestBitmap() {
        return bitmaps.get( primaryIndex );
    }

    public boolean isDone () {
        return done;
    }

    public void setReady( boolean value ) {
        ready = value;
    }

    public void setDone( boolean value ) {
        done = value;
    }
}
