/*
 * Dialog button handler for the splash screen that retries by calling startAfterDelay with 500,
 * whichever button was pressed.
 */
package com.dortenia.projectx;

import android.content.DialogInterface;

class SplashRetryListener implements DialogInterface.OnClickListener {
    final FaceTrackingSplash splash;

    SplashRetryListener(FaceTrackingSplash activity) {
        splash = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splash.startAfterDelay(500);
    }
}
