/*
 * Logs each focus change on a face item and moves the list's selector onto the item that gained
 * focus; losing focus changes nothing.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.View;

class FaceItemFocusListener implements View.OnFocusChangeListener {
    final FacesListView listView;

    FaceItemFocusListener(FacesListView facesListView) {
        listView = facesListView;
    }

    @Override
    public void onFocusChange(View view, boolean bool) {
        Log.v("FacesListView", (new StringBuilder())
                .append("onFocusChange: ").append(view).append(
                        "; f: ").append(bool).toString());
        if (bool) {
            listView.showSelector(view);
        }
    }
}
