/*
 * Detects faces in bitmaps using a cascade file shipped as a raw resource, through either OpenCV's
 * Java CascadeClassifier or the native wrapper, as chosen by the method field. start copies the
 * cascade to app storage, builds both detectors and allocates the reusable frame Mats. detect
 * returns null until start has completed. The minimum face size is derived from the first frame's
 * height and pushed to the native detector. stop halts the native detector, releases the Mats and
 * clears started.
 */
package com.dortenia.projectx.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dortenia.projectx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

public class CascadeFaceDetector extends BaseFaceDetector {
	private static final String TAG = "CVFaceDetection";
	private org.opencv.android.BaseLoaderCallback loader;
	private Context mContext;
	private CascadeClassifier classifier;
	private File cascadeFile;
	private int started = 0;
	private int method = NATIVE_DETECTOR;
	private static final int JAVA_DETECTOR       = 0;
	private static final int NATIVE_DETECTOR     = 1;
	private Mat frame;
	private Mat grayFrame;
	private float minFaceRatio = 0.03f;
	private int absoluteFaceSize = 0;

	static {
	    // The native library is loaded only when OpenCV's in-package initialisation succeeds.
	    // Otherwise the native methods stay unlinked.
	    if (org.opencv.android.OpenCVLoader.initDebug()) {
	    	System.loadLibrary("face_detection_native");
	    }
	}
	
	public CascadeFaceDetector(Context context) {
		loader = new CascadeLoaderCallback(this, context);
		mContext = context;
	}
	
	
	@Override
	public org.opencv.core.Rect[] detect(Bitmap img, int[] weight, int rotation) {
		org.opencv.core.Rect[] facesArray = null;
		if(img == null || started == 0)
			return facesArray;

	    Utils.bitmapToMat(img, frame);
	    
	    // Convert the RGBA frame to grayscale for the Java detector
	    if(method == JAVA_DETECTOR)
	        Imgproc.cvtColor(frame, grayFrame, Imgproc.COLOR_RGBA2GRAY);
	    
	    // Derive the minimum face size from the frame height
	    if (absoluteFaceSize == 0) {
	        int height = frame.rows();
	        // Example: a 480-row frame gives round(14.4) = 14 pixels. A frame of 16 rows or fewer
	        // rounds to 0, which leaves absoluteFaceSize at 0, so the size is computed again on
	        // the next call.
	        if (Math.round(height * minFaceRatio) > 0) {
	        	absoluteFaceSize = Math.round(height * minFaceRatio);
	        }
	        nativeDetector.setFaceSize(absoluteFaceSize);
	        Log.d(TAG, "mAbsoluteFaceSize = " + absoluteFaceSize);
	    }
	    
		final org.opencv.core.MatOfRect faces = new org.opencv.core.MatOfRect();
		final org.opencv.core.MatOfFloat weights = new org.opencv.core.MatOfFloat();
		// Java path: scale step 1.1, two neighbours, a minimum square of absoluteFaceSize, and an
		// empty Size meaning no maximum. The native path always passes rotation 0 and leaves
		// weights unread.
		if(method == JAVA_DETECTOR) {
			if(classifier != null)
				classifier.detectMultiScale(grayFrame, faces, 1.1, 2, Objdetect.CASCADE_SCALE_IMAGE,
	                    new org.opencv.core.Size(absoluteFaceSize, absoluteFaceSize), new org.opencv.core.Size());
		} else if(method == NATIVE_DETECTOR){
			if(nativeDetector != null)
				nativeDetector.detect(frame, faces, weights, 0);
		} else {
			Log.e(TAG, "Detection method is not selected!");
		}
		
		// If neither detector ran, faces stays empty, so an empty array is returned rather than
		// null.
		facesArray = faces.toArray();
		
		return facesArray;
	}

	@Override
	public void start() {
		try {
	        // load cascade file from application resources
	        InputStream is = mContext.getResources().openRawResource(R.raw.cascade);
	        File cascadeDir = mContext.getDir("cascade", Context.MODE_PRIVATE);
	        // The resource is copied to a real file because both the classifier and the native
	        // wrapper take a file path, not a stream.
	        cascadeFile = new File(cascadeDir, "cascade.xml");
	        FileOutputStream os = new FileOutputStream(cascadeFile);

	        byte[] buffer = new byte[4096];
	        int bytesRead;
	        while ((bytesRead = is.read(buffer)) != -1) {
	            os.write(buffer, 0, bytesRead);
	        }
	        is.close();
	        os.close();

	        classifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
	        // An empty classifier means the file did not load. Setting it to null makes the Java
	        // path skip detection instead of calling it.
	        if (classifier.empty()) {
	            Log.e(TAG, "Failed to load cascade classifier");
	            classifier = null;
	        } else
	            Log.i(TAG, "Loaded cascade classifier from " + cascadeFile.getAbsolutePath());
	        
	        // Created with face size 0. The real minimum is set on the first detect call, once a
	        // frame height is known.
	        nativeDetector = new FaceDetectionNative(cascadeFile.getAbsolutePath(), 0);
			if(method == NATIVE_DETECTOR) {
				if(nativeDetector != null) {
					nativeDetector.start();
				}
			}
	        
	        cascadeDir.delete();
	        
	        // Reached only if copying and setup finished without an IOException. Otherwise started
	        // stays 0 and detect keeps returning null.
	        started = 1;
	    } catch (IOException e) {
	        e.printStackTrace();
	        Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
	    }
		
		// The Mats are allocated once, even when loading failed. detect still returns early in
		// that case because started is 0.
		if(grayFrame == null && frame == null) {
			grayFrame = new Mat();
			frame = new Mat();
		}
	}

	@Override
	public void stop() {
		if(method == NATIVE_DETECTOR) {
			if(nativeDetector != null) {
				nativeDetector.stop();
			}
		}
		
		if(grayFrame != null && frame != null) {
			grayFrame.release();
		    frame.release();
		}
		started = 0;
	}	

}
