/*
 * Horizontal strip of work views, rebuilt from a WorksAdapter on each setAdapter call, with each
 * child clickable with its item's map.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

public class FaceDetailWorksLayout extends LinearLayout {

	Context context;

	public FaceDetailWorksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private WorksAdapter adapter;

	public void setAdapter(WorksAdapter adapter) {
		// Clearing first lets setAdapter be called repeatedly, as after each thumbnail load,
		// without duplicating children.
		removeAllViews();
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			Map m = adapter.getItemMap(i);

			View v = adapter.getView(i, null, null);
			v.setOnClickListener(new FaceDetailWorksClickListener(this, m));

			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(200, 350);
			// The first item is enlarged to 200 × 1.25 = 250 wide and 400 high, against 200 by 350
			// for the rest.
			if (i == 0) {
				flp.width = (int) (flp.width * 1.25);
				flp.height = 400;
			}
			flp.gravity = Gravity.CENTER_VERTICAL;
			setOrientation(LinearLayout.HORIZONTAL);
			addView(v, flp);
		}
	}

}
