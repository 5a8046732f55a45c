/*
 * Handler for which every message puts the control panel into movable mode, resets the pressed
 * sector to -1 and redraws it.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;

class PanelLongPressHandler extends Handler {
    final ControlPanel panel;

    PanelLongPressHandler(ControlPanel panel) {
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
