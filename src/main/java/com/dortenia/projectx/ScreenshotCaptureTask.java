/*
 * Runs the timed screenshot capture. It first computes the crop position for the current rotation
 * into shared fields on the manager. It then grabs scaled screenshots from the service at the
 * configured frame rate until the configured time runs out or 1000 frames are reached, appending
 * each one to mSCArray. Finally it stores the frame count, derives the achieved frame rate and
 * posts code 2 with that rate at the front of the manager's handler queue.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

class ScreenshotCaptureTask implements Runnable {
	final RecordScreenThreadManager manager;
	ScreenshotCaptureTask(RecordScreenThreadManager manager) {
		this.manager = manager;
	}
	public void run() {
		int orientation = manager.mDisplay.getRotation();
		// Screenshots are taken at the screen size divided by mScale, so 1080x1920 at scale 2
		// gives 540x960; the saved rect's origin is divided the same way.
		int width = (int) (manager.mApplication.getScreenWidth() / manager.mScale);
        int height = (int) (manager.mApplication.getScreenHeight() / manager.mScale);
        
        // check capture orientation and adjust capture position respectively.
        manager.newx = (int) (manager.mSavedRect.left / manager.mScale);
        manager.newy = (int) (manager.mSavedRect.top / manager.mScale);
        // mWidth and mHeight are used as given, without scaling.
        manager.neww = manager.mWidth;
        manager.newh = manager.mHeight;
        // Only screenRect's left and top are read below; they keep the unrotated origin while newx
        // and newy are overwritten.
        Rect screenRect = new Rect(manager.newx, manager.newy, manager.neww, manager.newh);
        manager.matrix = new Matrix();
		switch (orientation) {
		case Surface.ROTATION_90:
			// newh still holds mHeight at this point: with a width of 540, top 100 and mHeight
			// 200, newx is 540-300=240. Width and height then swap.
			manager.newx = width - (screenRect.top + manager.newh);
			manager.newy = screenRect.left;
			manager.neww = manager.mHeight;
			manager.newh = manager.mWidth;
			manager.matrix.setRotate(-90);
			break;
		case Surface.ROTATION_270:
			manager.newx = screenRect.top;
			// neww still holds mWidth at this point, before the swap below.
			manager.newy = height - (screenRect.left + manager.neww);
			manager.neww = manager.mHeight;
			manager.newh = manager.mWidth;
			manager.matrix.setRotate(90);
			break;
		case Surface.ROTATION_180:
			manager.newx = width - (screenRect.left + manager.neww);
			manager.newy = height - (screenRect.top + manager.newh);
			manager.matrix.setRotate(180);
			break;
		case Surface.ROTATION_0:
			manager.matrix.setRotate(0);
			break;
		}
        Log.v(manager.TAG, "Hole region: " + screenRect);
        
        // parameters of capturing process
        SharedPreferences pref = manager.mApplication.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // elapsed_time is in seconds; the default 5 s gives 5000 ms. A stored 0 counts as unset, as
        // in RecordScreenSettings.
        int maxRunningTime = pref.getInt("elapsed_time", 5) * 1000;
        if (maxRunningTime == 0) maxRunningTime = 5000;
        // The default 10 fps gives a 100 ms frame interval.
        int rate = pref.getInt("frame_rate", 10);
        // A stored 0 falls back to 10 fps, which avoids dividing by zero; 20 fps gives a 50 ms
        // interval.
        int interval = 1000 / (rate == 0 ? 10 : rate);
		int maxFrameNumber = 1000;
		long beginTimestamp = System.currentTimeMillis();
		long startTimestamp;
		long endTimestamp;
		Bitmap bitmap = null;
		int i;
		// The time check runs before each grab, so a frame that starts before the limit is kept
		// even if it ends after it. Each frame sleeps out the rest of its interval: a 30 ms grab
		// at 100 ms sleeps 70 ms. A grab slower than the interval gets no sleep.
		for (i = 0; i < maxFrameNumber; i++) {
			endTimestamp = System.currentTimeMillis();
			if (endTimestamp - beginTimestamp >= maxRunningTime) {
				// timeout
				break;
			} else {
				startTimestamp = System.currentTimeMillis();
				bitmap = manager.mService.screenshot(width, height);
				manager.mSCArray.add(bitmap);
				endTimestamp = System.currentTimeMillis();
				Log.v(manager.TAG, "capture bitmap w-h: " + bitmap.getWidth() + "-" + bitmap.getHeight() + "; id= " + i + "; cost: " + (endTimestamp - startTimestamp));
				if (endTimestamp - startTimestamp < interval)
					try {
						// An interrupt only cuts this one sleep short; the loop carries on.
						Thread.sleep(interval - (endTimestamp - startTimestamp));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
		// i equals the frames added, since the loop leaves either on timeout before adding a frame
		// or after 1000 frames.
		manager.mTotalFrames =  i;
		Log.v(manager.TAG, "Screen capture done: " + manager.mTotalFrames);
		// The rate uses the configured duration, not the measured time, in integer math: 47 frames
		// over 5000 ms gives 9.
		int frameRate =  manager.mTotalFrames*1000 / maxRunningTime;
		Log.v(manager.TAG, "FRAME RATE: " + frameRate);
		Message msg = new Message();
		msg.what = 2; // screenshots grabbed
		Bundle b = new Bundle();
		b.putInt("frame_rate", frameRate);
		msg.setData(b);
		// Posting at the front lets the handler act on it before any messages already waiting in
		// its queue.
		manager.mHandler.sendMessageAtFrontOfQueue(msg);
	}
}
