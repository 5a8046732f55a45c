package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;

/**
 * Any message puts the panel in movable mode, sets pressedSector to -1 and redraws.
 */
class PanelHideHandler extends Handler {
    final ControlPanel panel;

    PanelHideHandler(ControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );
        panel.enterMovableMode();
        panel.pressedSector = -1;
        panel.invalidate();
    }
}
