/*
 * Captures the screen through a native screenshot source started at a fixed 1024 by 768 size, and
 * turns frames into scaled bitmaps or face entries. recognizeFaces takes the latest frame, has the
 * service detect faces, and crops each face with a margin. It rotates each crop for the display
 * rotation, scores it, and maps its box into app coordinates. The context passed in must be a
 * FaceTrackingService, because recognizeFaces casts it.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dortenia.projectx.facedetection.ScreenShotNative;
import com.dortenia.projectx.utils.BoundingBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ScreenGrabber {
	private FaceTrackingManager faceManager;
	private WindowManager mWindowManager;
	private Display mDisplay;
	private Context mContext;
	private FaceTracking mApplication;
	private ScreenShotNative screenShot;
	private boolean saveDebugImage = false;
	private int screenWidth;
	private int screenHeight;

	public ScreenGrabber(FaceTrackingManager faceManager, Context context,
			FaceTracking app) {
		mApplication = app;
		this.faceManager = faceManager;
		mContext = context;
		mWindowManager = (WindowManager) mApplication
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		// Fixed capture size; the app scale is the real screen width divided by 1024, so a
		// 2048-wide screen gives 2.0.
		screenWidth = 1024;
		screenHeight = 768;
		mApplication.setScale((float)mApplication.getScreenWidth()/screenWidth);
		Log.v("Worker", "scale: " + mApplication.getScale() + "; screenw-h: " + screenWidth + "-" + screenHeight); 
		
		screenShot = new ScreenShotNative();
		screenShot.start(screenWidth, screenHeight);
	}

	public Bitmap captureScreen(int width, int height) {
		Bitmap m;
		System.currentTimeMillis();
		m = Bitmap.createScaledBitmap(getLatestBitmap(), width, height, true);

		System.currentTimeMillis();

		if (this.saveDebugImage)
			saveBitmap(m);
		return m;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Synchronized, so only one thread at a time reads a frame through this grabber.
	 */
	public synchronized Bitmap getLatestBitmap() {
		return screenShot.getScreenshot();
	}

	public void saveBitmap(Bitmap screenshot) {
		File file = null;
		FileOutputStream fileOutputStream = null;
		// The name takes a random number from 0 to 99, so a later dump can overwrite an earlier
		// one.
		file = new File("/data/local/s" + ((int) (Math.random() * 100.0D))
				+ ".png");
		try {
			fileOutputStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect.
			screenshot.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			Log.d("testf", "Bitmap has recycled? - " + screenshot.isRecycled());
		} catch (FileNotFoundException noFile) {
			noFile.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	public FaceEntry[] recognizeFaces(int[] stateOut) {		
		FaceEntry[] entries = null;
		int angle = 0;

		int orientation = mDisplay.getRotation();
		
		Bitmap screen = getLatestBitmap();		
		if (screen != null) {
			FaceTrackingService service = (FaceTrackingService)mContext;

			org.opencv.core.Rect[] rects = service.detectFaces(screen, stateOut, orientation); 
			
			if (rects == null) {
				screen.recycle();
				Log.i("Worker", "Can not recognize!");
			} else {
				ArrayList arrayEntries = new ArrayList();

				for (int j = 0; j < rects.length; j++) {
					BoundingBox np = null;
					np = new BoundingBox(rects[j]);
					// The margin is 30 percent of face width, cut to the box's distance from each
					// frame edge and never below 0; the limits swap for odd rotations. Example:
					// upright, x 100, width 200 gives 60, but x 40 gives 40.
					int w = (int) (np.width * 0.3f);
					// margin around the face, limited by the screen edges
					int wall = Math.max(0, Math.min(Math.min(Math.min(
							(orientation % 2 == 0) ? (screenWidth - np.width - np.x) : 
								(screenHeight - np.width - np.x), np.x),
							Math.min((orientation % 2 == 0) ? (screenHeight - np.height - np.y) :
									(screenWidth - np.height - np.y), np.y)), w));

					// out of boundary
					if (np.x - wall < 0 || np.y - wall < 0
							|| np.x + np.width + wall > ((orientation % 2 == 0) ? screenWidth : screenHeight)
							|| np.y + np.height + wall > ((orientation % 2 == 0) ? screenHeight : screenWidth)) {
						continue;
					}

					// Crop origin and size; endx and endy are width and height, not end points.
					int startx = np.x - wall;
					int starty = np.y - wall;
					int endx = np.width + 2 * wall;
					int endy = np.height + 2 * wall;
					
					// For rotated displays the origin is remapped into the capture bitmap's frame
					// and angle is set to turn the crop.
					if (orientation == Surface.ROTATION_90) {
						angle = -90;
						startx = screenWidth - (np.y - wall) - endx;
						starty = np.x - wall;
					} else if (orientation == Surface.ROTATION_270) {
						angle = 90;
						startx = np.y - wall;
						starty = screenHeight - (np.x - wall) - endy;
					} else if (orientation == Surface.ROTATION_180) {
						angle = 180;
						// Example: with 1024 width, x - wall 100 and endx 260, startx becomes 664.
						startx = screenWidth - (np.x - wall) - endx;
						starty = screenHeight - (np.y - wall) - endy;
					} else if (orientation == Surface.ROTATION_0) {
						angle = 0;
					}

					Matrix matrix = new Matrix();
					matrix.setRotate(angle);

					// make sure that the face is in screen all the time
					if ((startx < 0) || (starty < 0) || (endx <= 0) || (endy <= 0)
							|| (startx + endx > screen.getWidth())
							|| (starty + endy > screen.getHeight())) {
						continue;
					}

					Bitmap faceBitmap = Bitmap.createBitmap(screen, startx, starty, endx,
							endy, matrix, true);

					// The rotated crop is scored with the model and cascade paths the app
					// supplies.
					float score = mApplication.getFaceService().computeEyeDistance(faceBitmap, mApplication.getModelPath(), mApplication.getCascadePath());
					// Compute the transformed coordinate in final normalized frame.
					np.scaleInPlace(mApplication.getScale(), false);
					// Boxes shift up by the status bar height only when onePixelExists is set.
					if (faceManager.onePixelExists)
						np.offset(0.0f, -mApplication.statusBarHeight);

					arrayEntries.add(new FaceEntry(np, faceBitmap, score));
				}

				// Once every face is processed the frame is recycled. If no face passes the
				// checks, the result is an empty array, not null.
				screen.recycle();
				entries = new FaceEntry[arrayEntries.size()];
				for (int i = 0; i < arrayEntries.size(); i++) {
					entries[i] = (FaceEntry) arrayEntries.get(i);
				}
			}
		} else {
			// A null frame or a null detection result leaves entries null.
			Log.i("Worker", "Screen shot failed!");
		}

		return entries;
	}

	/**
	 * force captures at the app's screen size, otherwise at the 1024 by 768 capture size; both
	 * scale the latest frame.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap captureDefault(boolean force) {
		int width, height;
		if (force) {
			width = mApplication.getScreenWidth();
			height = mApplication.getScreenHeight();
		} else {
			width = screenWidth;
			height = screenHeight;
		}
		return captureScreen(width, height);
	}
}
