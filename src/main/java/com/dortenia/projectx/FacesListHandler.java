/*
 * Handles messages for the faces list by starting a drag on every message, whatever its what
 * value.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;

class FacesListHandler extends Handler {
    final FacesListView listView;

    FacesListHandler(FacesListView facesListView) {
        listView = facesListView;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        listView.startDrag();
    }
}
