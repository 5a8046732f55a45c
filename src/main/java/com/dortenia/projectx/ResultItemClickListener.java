package com.dortenia.projectx;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final FaceInfoView infoView;

	ResultItemClickListener(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes personNames directly, so its order must match the grid adapter's.
		infoView.faceManager.searchPerson(infoView.personNames.get(position));
	}
}
