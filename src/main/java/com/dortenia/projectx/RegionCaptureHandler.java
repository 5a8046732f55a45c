/*
 * For any message, this crops the current selection out of a service screenshot, checks the crop
 * for a QR code and shows it in the info view, then finishes the capture activity. The selection
 * rectangle is remapped for the display's current rotation, and the crop is turned by the matching
 * matrix.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import com.dortenia.projectx.utils.ImageUtils;

class RegionCaptureHandler extends Handler {
	final RegionCapture capture;
	RegionCaptureHandler(RegionCapture capture) {
		this.capture = capture;
	}

	@Override
	public void handleMessage(Message msg) {
		// parameters for screenshot process
		Rect screenRect = capture.captureView.getSelectionRect();
		Bitmap bitmap = capture.mApplication.getFaceService().getScreenshot();
		int orientation = capture.mDisplay.getRotation();
		
		int newx = screenRect.left;
		int newy = screenRect.top;
		int neww = screenRect.width();
		int newh = screenRect.height(); 
		Matrix matrix = new Matrix();
		// For ROTATION_90, width and height swap and x is mirrored. With a screen width of 1080,
		// top 100 and height 200, neww is 200 and newx is 1080-(100+200)=780, while newy takes the
		// selection's left.
		switch (orientation) {
		case Surface.ROTATION_90:
			neww = screenRect.height();
			newh = screenRect.width();
			newx = capture.mApplication.getScreenWidth() - (screenRect.top + neww);
			newy = screenRect.left;
			matrix.setRotate(-90);
			break;
		case Surface.ROTATION_270:
			neww = screenRect.height();
			newh = screenRect.width();
			newx = screenRect.top;
			newy = capture.mApplication.getScreenHeight() - (screenRect.left + newh);
			matrix.setRotate(90);
			break;
		case Surface.ROTATION_180:
			newx = capture.mApplication.getScreenWidth() - (screenRect.left + neww);
			newy = capture.mApplication.getScreenHeight() - (screenRect.top + newh);
			matrix.setRotate(180);
			break;
		case Surface.ROTATION_0:
			matrix.setRotate(0);
			break;
		}
		// An empty crop, or one reaching outside the screenshot, aborts handling: the screenshot
		// is recycled and the activity stays open.
		Log.v("RegionCapture", "Hole region: " + screenRect);
		// clip and adjust the captured screenshot.
		if (newx < 0 || newy < 0 || neww <= 0 || newh <= 0 || (newx+neww) > bitmap.getWidth() || (newy+newh) > bitmap.getHeight()) {
			Log.v("RegionCapture", "clip rect fail, x-y-w-h: " + newx + "-" + newy + "-" + neww + "-" + newh);
			bitmap.recycle();
			return;
		}
		Bitmap clipbmp = Bitmap.createBitmap(bitmap, newx, newy, neww, newh, matrix, true);
		boolean hasQRCode = false;
		// Any decode result other than "none" counts as a QR code and selects mode 4 for
		// showBitmap instead of 0.
		if (!ImageUtils.decodeQRCode(clipbmp).equals("none")) {
			hasQRCode = true;
		}
		
		//show info board view.
		if (capture.infoView == null) {
			// The info view is fetched once and reused on later messages.
			capture.infoView = capture.mApplication.getFaceManager().getFaceInfoView();
		}
		if (hasQRCode) {
			capture.infoView.showBitmap(clipbmp, 4);
		} else
			capture.infoView.showBitmap(clipbmp, 0);
		capture.infoView.setVisibility(View.VISIBLE);
		
		// Only the full screenshot is recycled, since clipbmp has been handed to the info view.
		bitmap.recycle();
		capture.finish();
		// Zero for both animations makes the activity close without a transition.
		capture.overridePendingTransition(0, 0);
	}
}
