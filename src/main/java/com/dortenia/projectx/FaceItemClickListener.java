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
        listView.currentFace = listView.listener.getFace(view.getId());
        Bitmap bitmap = listView.currentFace.getBitmap();
        if (FaceTracking.notFocusable) {
            listView.listener.showFaceBitmap(bitmap);
            listView.listener.onFaceSelected();
            listView.clearFocus();
        } else {
            if (listView.infoView == null) {
                listView.infoView = listView.listener
                        .createInfoView();
            }
            listView.infoView.showFace(bitmap, 3, true);
        }
    }
}
