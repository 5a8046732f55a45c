// Stand-in for StackBlur's blur-process type (the library is not served).
package com.enrique.stackblur;

import android.graphics.Bitmap;

public interface d {
    // Returns a blurred copy of the image.
    Bitmap a(int radius);
}
