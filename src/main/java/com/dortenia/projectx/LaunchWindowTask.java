/*
 * Runnable that leaves the splash screen and opens the tracking window.
 */
package com.dortenia.projectx;

import android.content.Intent;

class LaunchWindowTask implements Runnable {
    final FaceTrackingSplash splash;

    LaunchWindowTask(FaceTrackingSplash activity) {
        splash = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(splash, FaceTrackingWindow.class);
        splash.startActivity(intent);
        splash.finish();
        // The transition override has to follow startActivity and finish to apply to this switch.
        splash.overridePendingTransition(R.anim.new_window_in,
                R.anim.new_window_out);
    }
}
