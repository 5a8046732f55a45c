// Stand-in for OpenCV Android SDK's Utils (not in desktop builds): bitmap pixels into an RGBA Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pix.length; i++) {
            rgba[i * 4] = (byte) (pix[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pix[i] >> 8);
            rgba[i * 4 + 2] = (byte) pix[i];
            rgba[i * 4 + 3] = (byte) (pix[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }
}
