/*
 * Negative button of the confirm dialog: drops the drawn stroke, marks the view cleared so its
 * next draw is blank, and closes the capture activity.
 */
package com.dortenia.projectx;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RegionCaptureView captureView;

    CancelClickListener(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        captureView.path.reset();
        captureView.cleared = true;
        captureView.activity.finish();
    }
}
