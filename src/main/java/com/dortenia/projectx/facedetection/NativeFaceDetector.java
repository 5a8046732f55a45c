/*
 * Face detector backed by backend 1 of FaceDetectionNative, created in the constructor with no
 * cascade file and the given scale factor. start starts it with the configured width and height
 * and allocates the reusable frame Mat. detect converts a bitmap, passes rotation through, returns
 * the face rectangles and writes the first weight into the caller's array. detect returns null
 * until start has run.
 */
package com.dortenia.projectx.facedetection;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class NativeFaceDetector extends BaseFaceDetector {
	private org.opencv.android.BaseLoaderCallback loader;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	private int started = 0;
	private float scaleFactor;
	private Mat frame;
	private Mat grayFrame;
	
	static {
	    if (org.opencv.android.OpenCVLoader.initDebug()) {
	    	System.loadLibrary("face_detection_native");
	    }
	}

	public NativeFaceDetector(Context context, int width, int height, float factor) {
		loader = new NativeLoaderCallback(this, mContext);
		mContext = context;
		mWidth = width;
		mHeight = height;
		scaleFactor = factor;
		// The float argument selects backend 1, so setFaceSize and the no-argument start do
		// nothing for this detector.
		nativeDetector = new FaceDetectionNative(null, scaleFactor);
	}
	
	@Override
	public void fitImage(String imagePath, String featurePath, String modelPath, String cascadePath) {
		nativeDetector.fitImage(imagePath, featurePath, modelPath, cascadePath);
	}
	
	
	@Override
	public org.opencv.core.Rect[] detect(Bitmap img, int[] weight, int rotation) {
		org.opencv.core.Rect[] facesArray = null;
		if(img == null || started == 0)
			return facesArray;

		Utils.bitmapToMat(img, frame);
	    
		final org.opencv.core.MatOfRect faces = new org.opencv.core.MatOfRect();
		final org.opencv.core.MatOfFloat weights = new org.opencv.core.MatOfFloat();
		if(nativeDetector != null)
			nativeDetector.detect(frame, faces, weights, rotation);
		
		facesArray = faces.toArray();
		// Takes the first returned weight, truncated to int. The caller's array needs at least one
		// slot.
		weight[0] = (int) weights.toArray()[0];
		
		return facesArray;
	}

	@Override
	public void start() {
		if(nativeDetector != null) {
			nativeDetector.start(mWidth, mHeight);
			started = 1;
		}
		
		if(grayFrame == null && frame == null) {
			grayFrame = new Mat();
			frame = new Mat();
		}
	}

	@Override
	public void stop() {
		if(nativeDetector != null) {
			nativeDetector.stop();
		}
		
		if(grayFrame != null && frame != null) {
			grayFrame.release();
		    frame.release();
		}
		started = 0;
	}	

}
