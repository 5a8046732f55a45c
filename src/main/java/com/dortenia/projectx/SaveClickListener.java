/*
 * Positive button of the confirm dialog: hands the drawn path, painted red, to the activity, then
 * starts the activity's capture animation over the current capture rectangle.
 */
package com.dortenia.projectx;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener{
    final RegionCaptureView captureView;

    SaveClickListener(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        captureView.strokePaint.setColor( 0xaaff0000 );
        captureView.activity.drawPath( captureView.path, captureView.strokePaint );
        captureView.activity.animateCapture( captureView.captureRect );
    }
}
