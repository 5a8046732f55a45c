/*
 * Common base for face detectors. Subclasses create nativeDetector and implement detect, start and
 * stop. Eye distance and image fitting are forwarded to the native wrapper here.
 */
package com.dortenia.projectx.facedetection;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public abstract class BaseFaceDetector {
	protected FaceDetectionNative nativeDetector;
	
	public float getEyeDistance(Bitmap img, String modelPath, String cascadePath) {
		// Returns 0 without native work when there is no image, or when the native detector does
		// not exist yet. CascadeFaceDetector only creates it in start.
		if(img == null || nativeDetector == null)
			return 0;
		
		Mat outline = new Mat();		
		Utils.bitmapToMat(img, outline); 
		
		float dist = nativeDetector.getEyeDistance(outline, modelPath, cascadePath);
		
		// The temporary Mat's native buffer is freed right away instead of waiting for garbage
		// collection.
		outline.release();
		return dist;
	}
	
	public void fitImage(String imagePath, String featurePath, String modelPath, String cascadePath) {
		nativeDetector.fitImage(imagePath, featurePath, modelPath, cascadePath);
	}
	
	public abstract org.opencv.core.Rect[] detect(Bitmap img, int[] weight, int rotation);
	public abstract void start();
	public abstract void stop();
	
}
