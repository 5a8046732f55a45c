/*
 * Key listener for a face detail view that returns false for every key, so each key event goes on
 * to default handling.
 */
package com.dortenia.projectx;

import android.view.KeyEvent;
import android.view.View;

class FaceKeyListener implements View.OnKeyListener {
    final FaceDetail detail;

    FaceKeyListener(FaceDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event ) {
        return false;
    }
}
