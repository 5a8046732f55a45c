/*
 * Static helpers for bitmaps, files and URLs: rounding and resizing a bitmap, copying a raw
 * resource into a private app directory, writing a bitmap as JPEG, cropping and rotating a
 * screenshot taken through FaceTracking, moving a URL onto a new host and port, and decoding a
 * barcode with ZXing. The methods share no state and can be called in any order.
 */
package com.dortenia.projectx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.dortenia.projectx.FaceTracking;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

  /**
   * Draws the provided source image into a new bitmap with rounded corners.
   * @param source The source bitmap image.
   * @param radius The base corner radius, scaled by the ratio of the shorter to the longer output side.
   * @param outWidth The desired pixel width of the output image.
   * @param outHeight If this or <code>outWidth</code> is 0, the source size is used.
   * @return The rounded image; its height keeps the source aspect ratio.
   */
   public static Bitmap toRoundedBitmap(Bitmap source, float radius, int outWidth, int outHeight) {
     // Create the output bitmap using the desired dimensions.
     int idealHeight, idealWidth;
     // outHeight only gates this branch; the height comes from the source aspect ratio. Example: a
     // 200x100 source with outWidth 400 gives aspectRatio 0.5 and a 400x200 output.
     if (outWidth != 0 && outHeight != 0) {
       float aspectRatio = ((float)source.getHeight()) / source.getWidth();
       idealHeight = (int)(aspectRatio * outWidth);
       idealWidth = outWidth;
     } else {
       idealHeight = source.getHeight();
       idealWidth = source.getWidth();
     }

     float newRadius;
     // The radius shrinks by the short-to-long side ratio; for the 400x200 output above it becomes
     // radius * 0.5.
     if (idealWidth > idealHeight) {
       newRadius =  radius * ((float) idealHeight / (float) idealWidth);
     } else {
       newRadius =  radius * ((float) idealWidth / (float) idealHeight);
     }

     Bitmap squareBitmap = Bitmap.createBitmap(idealWidth, idealHeight, Bitmap.Config.ARGB_8888);
     Canvas canvas = new Canvas(squareBitmap);
     Paint paint = new Paint();
   
   Rect rectSRC = new Rect(0, 0, source.getWidth(), source.getHeight());
   RectF rectDST = new RectF(0, 0, idealWidth, idealHeight);

     paint.setAntiAlias(true);
   // Clears the canvas to fully transparent so the area outside the rounded rect stays
   // see-through.
   canvas.drawARGB(0, 0, 0, 0);
     paint.setColor(0xff424242);
   canvas.drawRoundRect(rectDST, newRadius, newRadius, paint);
   
     // SRC_IN keeps source pixels only where the rounded rect was drawn, so the gray fill acts
     // purely as a mask while the source is stretched onto rectDST.
     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
     canvas.drawBitmap(source, null, rectDST, paint);
   
       return squareBitmap;
   }


   /**
    * Copies the resource only if the target file is missing, so an existing file is kept as it is;
    * the path is returned whether or not the copy succeeded.
    */
   public static String copyRawResourceToFile(Context context, int resourceId, String filename, String subDir) {
     InputStream is = context.getResources().openRawResource(resourceId);
     File dir = context.getDir(subDir, Context.MODE_PRIVATE);
     File toCopy = new File(dir, filename);
     if(!toCopy.exists()) {
       try {
         FileOutputStream os = new FileOutputStream(toCopy);
         byte[] buffer = new byte[1024 * 4];
     int read;
     while((read = is.read(buffer)) != -1) {
       os.write(buffer, 0, read);
     }
     is.close();
     os.close();
       } catch(IOException e) {
         e.printStackTrace();
         Log.e("ImageUtils", "Failed to load file " + filename + ". Exception thrown: " + e);
       }
     }
     return toCopy.getAbsolutePath();
   }
   
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path)
            throws IOException {

        BufferedOutputStream bos = null;

        try {
            File file = new File(path);
    // path must contain a separator. Otherwise lastIndexOf returns -1 and substring throws.
    String parentPath = path.substring(0,path.lastIndexOf(File.separator));
    File parent= new File(parentPath);
    if(!parent.exists()) {
       parent.mkdirs();
    }

            // createNewFile does nothing for an existing file; the FileOutputStream below then
            // truncates it.
            file.createNewFile();
            file.setReadable(true, false);

            bos = new BufferedOutputStream(new FileOutputStream(file));

            // Quality 100 is the highest JPEG setting; failures from the steps above propagate to
            // the caller, while a failing close is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("ImageUtils", e.getMessage(), e);
                    // We tried
                }
            }
        }
    }

    /**
     * Takes a screenshot at the screen size, then crops away the system bars and counter-rotates
     * the image according to the current display rotation.
     */
    public static Bitmap captureScreenshot(FaceTracking faceTracking){
		int y1 = 0, x1 = 0;

		Bitmap mScreenBitmap = faceTracking.getFaceService().screenshot(faceTracking.getScreenWidth(), faceTracking.getScreenHeight());
		int cutWidth =  mScreenBitmap.getWidth();
		int cutHeight = mScreenBitmap.getHeight();

		int nHeight = faceTracking.navigationBarHeight;
		int nClipSize = faceTracking.statusBarHeight;
		int screenRotation = ((WindowManager) faceTracking
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
		boolean mIsFullScreenWindow = faceTracking.isFullScreen();

		// Each case sets the crop origin (x1, y1), the crop size and a rotation. Example for
		// ROTATION_0, not full screen, on a 1080x1920 capture with a 60 px status bar and 120 px
		// navigation bar: y1 is 60 and cutHeight 1740.
		switch (screenRotation) {
			case Surface.ROTATION_0:
				if (mIsFullScreenWindow) {
					cutHeight = mScreenBitmap.getHeight() - nHeight;
                    y1 = 0;
				} else {
					cutHeight = mScreenBitmap.getHeight() - nClipSize - nHeight;
                    y1 = nClipSize;
				}
                matrix.setRotate(0);
				break;

			case Surface.ROTATION_90:
				if (mIsFullScreenWindow) {
					cutWidth = mScreenBitmap.getWidth() - nHeight;
                    x1 = nHeight;
                    y1 = 0;
				} else {
					cutWidth = mScreenBitmap.getWidth() - nClipSize - nHeight;
                    x1 = nHeight;
                    y1 = 0;
				}
                matrix.setRotate(-90);
				break;

			case Surface.ROTATION_180:
                x1 = 0;
				if (mIsFullScreenWindow) {
					cutHeight = mScreenBitmap.getHeight() - nHeight;
                    y1 = nHeight;
				} else {
					cutHeight = mScreenBitmap.getHeight() - nClipSize - nHeight;
                    y1 = nHeight;
				}
                matrix.setRotate(180);
				break;

			case Surface.ROTATION_270:
				if (mIsFullScreenWindow) {
					cutWidth = mScreenBitmap.getWidth() - nHeight;
                    x1 = 0;
                    y1 = 0;
				} else {
					cutWidth = mScreenBitmap.getWidth() - nClipSize - nHeight;
                    x1 = nClipSize;
                    y1 = 0;
				}
                matrix.setRotate(90);
				break;
		}

		// The crop has to fit inside the screenshot or createBitmap throws; filtering smooths the
		// rotated result.
		Bitmap bitmap = Bitmap.createBitmap(mScreenBitmap, x1, y1, cutWidth, cutHeight,matrix, true);
		return bitmap;
	}

	public static String buildBackupUrl(String host, String port,String url){

		String url_bak = "";
		if (url.indexOf("//") != -1) {
			String support = "//";
			String[]  ipUrl = url.split(support);
			url_bak += ipUrl[0]+support;

			if(port != null)
				url_bak +=host +":"+port;
			else
				url_bak = url_bak+host;

			// Only the text after the first "//" is used: its first segment, the old host, is
			// dropped and the rest is joined again with "/", and split drops trailing empty
			// segments.
			if (ipUrl.length > 1 && ipUrl[1].indexOf("/") != -1) {
				String ipUrls[] = ipUrl[1].split("/");
				if(ipUrls.length >1 ){
					for(int i=1;i<ipUrls.length;i++){
						url_bak +="/"+ipUrls[i];
					}
				}
				System.out.println("url_bak:" + url_bak);
			} else
				System.out.println("url_bak:" + url_bak);
		}

		return url_bak;
	}

	/**
	 * Returns null for a null bitmap, "none" when nothing decodes, and otherwise the barcode
	 * format and the text on two lines.
	 */
	public static String decodeQRCode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		MultiFormatReader reader = new MultiFormatReader();
		int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(),
				intArray);
		// HybridBinarizer turns the luminance of the ARGB pixels into black and white before
		// MultiFormatReader tries its supported formats.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
		Result result;
		String code_result = "none";
		try {
			result = reader.decode(binaryBitmap);
			code_result = "barcode fromat: " + result.getBarcodeFormat().toString() + "\n "
					+ result.getText();
			Log.v("ImageUtils", "checkQRCode result: " + code_result);
		} catch (Exception e) {
			Log.v("ImageUtils", "checkQRCode error: " + e);
		}

		return code_result;
	}

	
   
}
