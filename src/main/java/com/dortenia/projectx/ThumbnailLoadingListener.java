/*
 * Turns each loaded thumbnail into a focusable framed tile: the centre-cropped bitmap sits under a
 * border image in a FrameLayout. The tile replaces adapter item index, then the works layout is
 * rebuilt from the whole adapter, so every completed load recreates all item views.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ThumbnailLoadingListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

	final WorksHandler owner;
	final int index;

	ThumbnailLoadingListener(WorksHandler owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	// Called when the image has finished loading.
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);

		Log.v(owner.fragment.TAG, "onLoadingComplete url: " + imageUri + "; loadedImage: " + loadedImage);

		FrameLayout ll0 = new FrameLayout(owner.fragment.getActivity());
		ImageView image0 = new ImageView(owner.fragment.getActivity());
		image0.setImageBitmap(loadedImage);
		image0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ll0.addView(image0);

		// addView gave image0 default FrameLayout params, so the cast finds non-null params; the
		// 10, 10, 6, 6 margins inset the picture inside the border.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) image0.getLayoutParams();
		flp.setMargins(10, 10, 6, 6);
		image0.setLayoutParams(flp);

		ImageView border0 = new ImageView(owner.fragment.getActivity());
		border0.setScaleType(ImageView.ScaleType.FIT_XY);
		border0.setBackgroundResource(R.drawable.poster_border);
		ll0.addView(border0);

		ll0.setFocusable(true);
		ll0.setOnFocusChangeListener(new ThumbnailFocusListener(this));

		owner.fragment.adapter.updateObject(index, ll0);
		owner.fragment.worksLayout.setAdapter(owner.fragment.adapter);
		owner.fragment.worksLayout.invalidate();
	}

}
