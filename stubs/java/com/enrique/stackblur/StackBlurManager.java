// Stand-in for StackBlur's StackBlurManager (not served): two box-blur passes per axis (a stack/tent blur).
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager implements d {
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    // process(radius)
    public Bitmap a(int radius) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pix = new int[w * h];
        image.getPixels(pix, 0, w, 0, 0, w, h);
        // Unlike the library's stack blur, which uses the radius as given, this stub halves it (at
        // least 1) and runs two running-sum box passes per axis, returning a new ARGB_8888 bitmap.
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            blur(pix, w, h, 1, w, r);
            blur(pix, h, w, w, 1, r);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    // Running-sum box blur along lines of length n (pixel step) for count lines (line step), edges clamped.
    private static void blur(int[] pix, int n, int count, int step, int lineStep, int r) {
        int[] line = new int[n];
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++)
                line[i] = pix[base + i * step];
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++)
                add(sum, line[Math.min(n - 1, Math.max(0, i))], 1);
            for (int i = 0; i < n; i++) {
                int d = 2 * r + 1;
                pix[base + i * step] = (sum[0] / d) << 24 | (sum[1] / d) << 16 | (sum[2] / d) << 8 | sum[3] / d;
                add(sum, line[Math.min(n - 1, i + r + 1)], 1);
                add(sum, line[Math.max(0, i - r)], -1);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 0xff);
        sum[2] += sign * (c >> 8 & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
