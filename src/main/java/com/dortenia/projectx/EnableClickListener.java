package com.dortenia.projectx;

import android.content.DialogInterface;
import android.view.View;

class EnableClickListener implements DialogInterface.OnClickListener {
    final RegionCaptureView captureView;

    EnableClickListener(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    /**
     * Neutral button: it drops the stroke and switches to region mode over the fixed full-screen rectangle, shows the
     * corner button, and redraws with the thinner border.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        captureView.path.reset();
        captureView.regionMode = true;
        captureView.mIsFullscreen = true;
        captureView.confirmButton.setVisibility( View.VISIBLE );
        captureView.invalidate();
    }
}
