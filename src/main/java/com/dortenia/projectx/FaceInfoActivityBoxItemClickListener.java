/*
 * Turns a tap on an item in the face info box's list into a person search, using the face id
 * stored at the same position in the box's faceIds list.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class FaceInfoActivityBoxItemClickListener implements AdapterView.OnItemClickListener {
	final FaceInfoActivityBox box;
	FaceInfoActivityBoxItemClickListener(FaceInfoActivityBox box) {
		this.box = box;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v("FaceInfoActivityBox", "onItemClick: " + position);
		// The item position indexes faceIds directly, so that list must stay in the same order as
		// the adapter's items.
		box.faceManager.searchPerson((String)box.faceIds.get(position));
	}
}
