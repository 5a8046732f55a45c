package com.dortenia.projectx;

import android.graphics.Bitmap;

import com.dortenia.projectx.utils.BoundingBox;

public class FaceEntry {
	BoundingBox image;
	Bitmap bitmap;  
	float scale;
	public boolean smiling = false;
	public boolean selected = false;
	public boolean xStable = false, yStable = false;
	
	public FaceEntry(BoundingBox image, Bitmap bitmap, float scale) {
		this.image = image;
		this.bitmap = bitmap;
		this.scale = scale;
	}
	
	@Override
	public Object clone() {
		return this.copy();
	}
	
	public BoundingBox getImage() {
		return image; 
	}
	
	public float getScale() {
		return scale;
	}
	
	/**
	 * Shallow copy: shares the same BoundingBox and Bitmap. The smiling and selected flags start
	 * false again.
	 */
	public FaceEntry copy() {
		FaceEntry entry =  new FaceEntry(FaceEntry.this.image, FaceEntry.this.bitmap, FaceEntry.this.scale);
		return entry;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
