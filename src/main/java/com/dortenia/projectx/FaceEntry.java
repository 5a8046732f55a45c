/*
 * Holds one detected face: its bounding box, bitmap and score, plus public smiling, selected and
 * per-axis stability flags that callers set directly.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;

import com.dortenia.projectx.utils.BoundingBox;

public class FaceEntry {
	BoundingBox box;
	Bitmap bitmap;  
	float score;
	public boolean smiling = false;
	public boolean selected = false;
	public boolean xStable = false, yStable = false;
	
	public FaceEntry(BoundingBox box, Bitmap bitmap, float score) {
		this.box = box;
		this.bitmap = bitmap;
		this.score = score;
	}
	
	@Override
	public Object clone() {
		return this.copy();
	}
	
	public BoundingBox getBox() {
		return box; 
	}
	
	public float getScore() {
		return score;
	}
	
	/**
	 * Shallow copy: the new entry shares the same box and bitmap objects, and its flags start at
	 * false instead of being carried over.
	 */
	public FaceEntry copy() {
		return new FaceEntry(FaceEntry.this.box, FaceEntry.this.bitmap, FaceEntry.this.score);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
