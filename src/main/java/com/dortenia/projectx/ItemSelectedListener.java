/*
 * Logs selection events under the FaceInfoActivityBox tag: the chosen position on each selection,
 * and a plain line when the selection is cleared. Neither callback changes any state.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener  {
    final FaceInfoActivityBox infoBox;

    ItemSelectedListener(final FaceInfoActivityBox infoBox) {
        this.infoBox = infoBox;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Log.v("FaceInfoActivityBox", "onItemSelected: " + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        Log.v("FaceInfoActivityBox", "onNothingSelected: ");
    }
}
