package com.dortenia.projectx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs UI updates for FaceInfoActivityBox by code: 0 background ready, 1 results, 2 failure, 3
 * show grid, 6 query again. Case 3 uses the faceAdapter set in case 1, so it must come after 1.
 */
class MessageHandler extends Handler {
    final FaceInfoActivityBox infoBox;

    MessageHandler(final FaceInfoActivityBox infoBox) {
        this.infoBox = infoBox;
    }

    @Override
    public void handleMessage(Message input) {
        final Bundle data = input.getData();

        switch (input.what) {
            case 0: {
                // background is ready: show it and animate the left panel in
                infoBox.backgroundView.setImageBitmap(infoBox.mBitmap);
                infoBox.animateLeftPanelIn();
            }
            break;
            case 1: {
                infoBox.flipFaceView();
                infoBox.faceAdapter = new FaceInfoAdapter(infoBox, false, 8);
                infoBox.gridView.setAdapter(infoBox.faceAdapter);
            }
            break;
            case 2: {
                // Failure: show the failure hint
                infoBox.hintText.setText(infoBox.mApplication.getResources().getText(R.string.text_fail_info_hint));
                infoBox.mProgressBar.setVisibility(View.GONE);
                infoBox.flipView.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                infoBox.progressContainer.setVisibility(View.GONE);
                infoBox.gridView.setVisibility(View.INVISIBLE);
                infoBox.faceAdapter.enableFocusMode();
                infoBox.animateGridIn();
            }
            break;
            case 6: {
                infoBox.queryFaceSearchTask();
            }
            break;
            default:
                break;
        }
    }
}
