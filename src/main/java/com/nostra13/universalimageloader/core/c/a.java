/*
 * Declares one method c that takes a Bitmap and returns a Bitmap.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;

public interface a {
    Bitmap c(Bitmap bitmap);
}
