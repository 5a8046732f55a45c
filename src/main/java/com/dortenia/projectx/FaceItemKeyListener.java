/*
 * Handles key presses on face items. Back hides the faces list and, when not focusable, also stops
 * detection and the service. Left and right on the first two items toggle the list's mBlockPipe
 * flag.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class FaceItemKeyListener implements View.OnKeyListener {
    final FacesListView listView;

    FaceItemKeyListener(FacesListView facesListView) {
        listView = facesListView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Log.v("FacesListView", (new StringBuilder())
                .append("ITEM ONKY KEYCODE: ").append(keyCode).append(
                        "; id: ").append(view.getId()).toString());
        // Only key-down events act, so each press is handled once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listView.manager.setFacesListVisible(false);
                if (FaceTracking.notFocusable) {
                    listView.mApplication.getFaceService()
                            .stopDetection();
                    listView.mApplication
                            .stopService(listView.mApplication
                                    .getServiceIntent());
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (view.getId() == 1)
                    listView.mBlockPipe = false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && view.getId() == 0) {
                listView.mBlockPipe = true;
            }
        }
        // Returning false for the arrow keys lets normal focus movement continue. For example,
        // Right on item 0 sets mBlockPipe and Left on item 1 clears it.
        return false;
    }
}
