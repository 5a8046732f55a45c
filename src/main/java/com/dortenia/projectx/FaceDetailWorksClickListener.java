/*
 * On click, shows a short toast with the "text" value of the map bound to one entry of the detail
 * works layout, using that layout's context.
 */
package com.dortenia.projectx;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

class FaceDetailWorksClickListener implements View.OnClickListener {
	final Map data;
	final FaceDetailWorksLayout layout;
	FaceDetailWorksClickListener(FaceDetailWorksLayout layout, Map data) {
		this.layout = layout;
		this.data = data;
	}
	
	@Override
	public void onClick(View v) {
		// With no "text" entry, a HashMap-style get yields null, so the toast reads "you click:
		// null".
		Toast.makeText(layout.context, "you click: " + data.get("text"), Toast.LENGTH_SHORT).show();
	}
}
