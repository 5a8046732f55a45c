/*
 * Captures the screen into infoBox.cachedBitmap off the UI thread, then runs a BackgroundBlurTask
 * on the UI thread.
 */
package com.dortenia.projectx;

import com.dortenia.projectx.utils.ImageUtils;

class LoadDataThread extends Thread {
    final FaceInfoActivityBox infoBox;

    LoadDataThread(final FaceInfoActivityBox infoBox) {
        this.infoBox = infoBox;
    }

    @Override
    public void run() {
        // capture the current screen
        infoBox.cachedBitmap = ImageUtils.captureScreenshot(infoBox.mApplication);
        infoBox.runOnUiThread(new BackgroundBlurTask(this));
    }
}
