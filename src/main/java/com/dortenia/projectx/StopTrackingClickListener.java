/*
 * Stop button handler that hides the faces list and, when not focusable, stops detection and the
 * tracking service, as the Back key does on items.
 */
package com.dortenia.projectx;

import android.view.View;

class StopTrackingClickListener implements View.OnClickListener {
    final FacesListView listView;

    StopTrackingClickListener(FacesListView facesListView) {
        listView = facesListView;
    }

    public void onClick(View view) {
        listView.manager.setFacesListVisible(false);
        if (FaceTracking.notFocusable) {
            listView.mApplication.getFaceService().stopDetection();
            listView.mApplication.stopService(listView.mApplication
                    .getServiceIntent());
        }
    }
}
