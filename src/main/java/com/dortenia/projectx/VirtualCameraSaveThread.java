/*
 * On its own thread, scales infoView.mBitmap to 240 pixels wide, fits it into a 240 by 240 frame
 * and writes the raw pixels, four bytes each, to the file "camera" in a Screencapture folder on
 * external storage. It ends by posting message 4 so the handler restores the thumbnail's full
 * opacity.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class VirtualCameraSaveThread extends java.lang.Thread {
	final VirtualCameraClickListener clickListener;
	
	VirtualCameraSaveThread(VirtualCameraClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() {
		// Scale the image to a 240 pixel wide square frame
		final int targetWidth = 240;
		int[] pixels;
		Matrix matrix = new Matrix();
		// A uniform scale keeps the aspect ratio: a 640 by 480 bitmap gets scale 0.375 and becomes
		// 240 by 180.
		float scale = (float)targetWidth / clickListener.infoView.mBitmap.getWidth();
		 matrix.postScale(scale, scale); 
		Bitmap bmp = Bitmap.createBitmap(clickListener.infoView.mBitmap, 0, 0, clickListener.infoView.mBitmap.getWidth(), clickListener.infoView.mBitmap.getHeight(), matrix, false);
		Log.v("FaceInfoView", "mVirtualCameraBtn click, bmp resized: " + bmp.getWidth() + "-" + bmp.getHeight());
		// A non-square result is drawn onto a transparent 240 by 240 bitmap, centred vertically. A
		// height of 180 gives a top offset of 30, and a height above 240 gives a negative offset
		// that cuts off the top and bottom.
		if (bmp.getWidth() != bmp.getHeight()) {
		 Bitmap bmpAligned = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
		 Canvas cv = new Canvas(bmpAligned);
		 cv.drawBitmap(bmp, 0, (targetWidth - bmp.getHeight())/2, null);
		 pixels = new int[bmpAligned.getWidth() * bmpAligned.getHeight()];
		 bmpAligned.getPixels(pixels, 0, bmpAligned.getWidth(), 0, 0, bmpAligned.getWidth(), bmpAligned.getHeight());
		 // Both bitmaps are recycled once their pixels are in the array.
		 bmp.recycle();
		 bmpAligned.recycle();
		} else {
		 pixels = new int[bmp.getWidth() * bmp.getHeight()];
		 bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		 bmp.recycle();
		}
		
		try {
		 final String name = "camera";

		 File imagePath = new File(Environment.getExternalStorageDirectory(), "Screencapture");
		 // A folder that still doesn't exist makes the FileOutputStream below throw, and the catch
		 // handles it.
		 if (!imagePath.exists()) {
			 imagePath.mkdirs();
		 }
		 FileOutputStream fos = new FileOutputStream(new File(imagePath, name));
		 DataOutputStream dos = new DataOutputStream(fos);

		 for (int i : pixels) {
			byte[] rgba = new byte[4];
			 int pixel = i;
			 rgba[0] = (byte) (pixel & 0xFF);         // Blue
			 rgba[1] = (byte) ((pixel & 0xFF00) >> 8);  // Green
			 rgba[2] = (byte) ((pixel & 0xFF0000) >> 16); // Red
			 rgba[3] = (byte) ((pixel & 0xFF000000) >> 24); // Alpha

			 // Repacks Android's 0xAARRGGBB pixel as 0xRRGGBBAA; the masks undo the sign extension
			 // from the byte values. Since writeInt is big-endian, 0xFF102030 is written as the
			 // bytes 10 20 30 FF, in R, G, B, A order.
			 int argb = (int)(rgba[0] << 8)&0xff00 |
			 (int)(rgba[1] << 16 )&0xff0000 |
			 (int)(rgba[2] << 24)&0xff000000 |
		    (int)(rgba[3] & 0xff);

			 dos.writeInt(argb);
			 dos.flush();
		 }
		 dos.close();
		} catch (IOException e) {
		 // Write errors are ignored; the thumbnail is restored below
		}
		 finally {
			 // Posted from finally, so the thumbnail is restored even when writing throws.
			 clickListener.infoView.sendMessage(4, null);
		 }
	}
}
