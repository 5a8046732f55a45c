package com.dortenia.projectx;

import android.view.View;

/**
 * The floating icon's gestures: a drag moves it, its end leaves it at the left edge at that height,
 * and a tap toggles what the icon shows, the tracking flag.
 */
class FloatingPanelCallback implements PanelCallback {
    final FaceTrackingManager manager;

    FloatingPanelCallback(FaceTrackingManager faceTrackingManager) {
        manager = faceTrackingManager;
    }

    public void onTap(View view) {
        manager.togglePause();
    }

    public void onDrag(View view, int dx, int dy) {
        manager.panelController.moveView(view, dx, dy);
    }

    public void onDragFinished(View view, int dx, int dy) {
        manager.panelController.moveView(view, dx, dy);
    }

    public void onLongPress() {
    }

    public boolean onDoubleTap() {
        return false;
    }
}
