/*
 * Callbacks from the floating icon's gestures; onDoubleTap's return value says whether the double
 * tap was handled.
 */
package com.dortenia.projectx;

import android.view.View;

public interface PanelCallback {
    void onTap ( View view );

    void onDrag ( View view, int dx, int dy );

    void onDragFinished ( View view, int dx, int dy );

    void onLongPress();

    boolean onDoubleTap();
}
