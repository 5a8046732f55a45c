/*
 * Waits for the capture animation to finish, then saves the bitmap as a JPEG under external
 * storage, asks the media scanner to index the new file, and closes the activity with a fade.
 */
package com.dortenia.projectx;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dortenia.projectx.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

class CaptureSaveListener implements Animator.AnimatorListener {
    final RegionCapture2 capture;
    final Bitmap bitmap;

    CaptureSaveListener ( RegionCapture2 capture, Bitmap bitmap ) {
        this.capture = capture;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The name carries the current time in milliseconds, as in screencapture_<millis>.jpg
        // inside a screencaptures folder at the storage root, so successive captures get distinct
        // names.
        String filename = Environment.getExternalStorageDirectory().toString()
                + File.separator + "screencaptures" + File.separator + "screencapture_" + System.currentTimeMillis() + ".jpg" ;
        try {
            ImageUtils.saveBitmapAsJpeg(bitmap, filename);
            Uri uri = Uri.fromFile(new File(filename));
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            capture.sendBroadcast(scanFileIntent);
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        // Reached even when saving fails, because the IOException is only printed; the activity
        // closes either way.
        capture.finish();
        capture.overridePendingTransition( R.anim.fadeout, R.anim.fadeout );
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
