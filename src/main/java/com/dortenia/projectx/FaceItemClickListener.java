/*
 * Opens details for a tapped face. It marks the tracking service busy, looks up the face container
 * by the view's id and takes its best bitmap. It then either hands the bitmap to the manager's
 * face info screen or shows it in the list's info view, which is fetched on first use.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.view.View;

class FaceItemClickListener implements View.OnClickListener {
    final FacesListView listView;

    FaceItemClickListener(FacesListView facesListView) {
        listView = facesListView;
    }

    @Override
    public void onClick(View view) {
        listView.trackingService.setBusy(true);
        listView.currentFace = listView.manager.getFaceContainer(view.getId());
        Bitmap bitmap = listView.currentFace.getBestBitmap();
        if (FaceTracking.notFocusable) {
            listView.manager.setFaceImage(bitmap);
            listView.manager.openFaceInfo();
            listView.clearFocus();
        } else {
            if (listView.infoView == null) {
                listView.infoView = listView.manager
                        .getFaceInfoView();
            }
            listView.infoView.showOnTab(bitmap, 3, true);
            listView.infoView.setVisibility(View.VISIBLE);
        }
    }
}
