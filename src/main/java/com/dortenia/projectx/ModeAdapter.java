/*
 * Supplies two bold text rows, each with an icon on its left and a label read from string
 * resources in the constructor. Icon size and text size come from the owning FaceInfoView's
 * m_bottomMargin and m_itemSize fields, so every getView call restyles the row.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ModeAdapter extends BaseAdapter {
	final FaceInfoView faceInfoView;
	private Context context;
	/**
	 * getCount returns this array's length, so icons and labels must stay the same size; labels is
	 * built with exactly two entries.
	 */
	private Integer[] icons = { R.drawable.face_btn_reg, R.drawable.face_btn_reg_selected,
	};
	private String[] labels;
	 
	ModeAdapter(FaceInfoView faceInfoView, Context context) {
		this.faceInfoView = faceInfoView;
		
		this.context = context;
		labels = new String[2];
		labels[0] = context.getString(R.string.secure_manager);
		labels[1] = context.getString(R.string.secure_settings);
	}
	
	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// create a TextView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled TextView keeps the 250 by 75 layout and padding it got at creation; only
		// icon, text and style are reset below.
		if (convertView == null) {
			textView = new TextView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(250, 75);
			textView.setLayoutParams(params);
			textView.setPadding(8, 8, 8, 8);
		} else {
			textView = (TextView) convertView;
		}
		
		Drawable d = faceInfoView.mApplication.getResources().getDrawable(icons[position].intValue());
		// The icon is drawn as a square whose side is m_bottomMargin pixels.
		d.setBounds(0, 0, faceInfoView.m_bottomMargin, faceInfoView.m_bottomMargin);
		textView.setCompoundDrawables(d, null, null, null);
		textView.setCompoundDrawablePadding(5);
		textView.setText(labels[position]);
		// setTextSize reads m_itemSize as scaled pixels.
		textView.setTextSize(faceInfoView.m_itemSize);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTypeface(Typeface.DEFAULT_BOLD);

		// Text color is set only while tracking is on; otherwise a recycled view keeps the color
		// it already had.
		if (FaceTracking.trackingEnabled)
			textView.setTextColor(faceInfoView.getResources().getColor(R.color.white));

		return textView;
	}
}
