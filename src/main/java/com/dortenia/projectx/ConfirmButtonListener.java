/*
 * Click handler for the capture view's corner button; each click opens that view's confirm dialog.
 */
package com.dortenia.projectx;

import android.view.View;

class ConfirmButtonListener implements View.OnClickListener {
    final RegionCaptureView captureView;

    ConfirmButtonListener(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {
        captureView.showConfirmDialog();
    }
}
