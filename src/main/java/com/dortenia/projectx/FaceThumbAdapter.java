/*
 * Builds one FaceInfoItem row per thumbnail when the adapter is created, then returns those same
 * rows from getView and ignores any recycled view. The row count is the smaller of the view's url
 * list size and the requested count. Unless skipLoad is set, each row's picture is requested
 * through the view's image loader. A ThumbLoadListener then fills in the picture, name and score
 * when the image arrives.
 */
package com.dortenia.projectx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FaceThumbAdapter extends BaseAdapter {
	final FaceInfoView faceInfoView;
	int mCount;
	boolean skipLoad;
	boolean loaded = false;
	ArrayList thumbViews = new ArrayList();

	public FaceThumbAdapter(FaceInfoView view, boolean push, int count) {
		this.faceInfoView = view;
		// Caps the row count so urls.get(i) below stays in range, e.g. 5 urls with count 8 gives 5
		// rows.
		mCount = (view.urls.size() < count) ? view.urls
				.size() : count;
		this.skipLoad = push;
		
		for (int i = 0; i < mCount; i++) {
			FaceInfoItem imageLayout = (FaceInfoItem)LayoutInflater.from(view.mApplication).inflate(R.layout.face_info_item, null, false);

			imageLayout.setId(i);
			thumbViews.add(imageLayout);

			if (!skipLoad) {
				ImageView img = imageLayout.getPictureView();
				// The picture's id is its row index; the load listener compares it with mCount - 1
				// to spot the last row.
				img.setId(i);

				TextView nameView = imageLayout.getNameView();
				TextView scoreView = imageLayout.getInfoView();

				view.imageLoader.displayImage(view.urls.get(i), img, view.displayOptions,
						new ThumbLoadListener(this, view, i, img, nameView, scoreView));
			}
		}
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View cview, ViewGroup parent) {
		return (View) thumbViews.get(index);
	}
}
