package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortenia.projectx.utils.ImageUtils;

/**
 * Fills one thumbnail row once its image has finished loading.
 */
class ThumbLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
	final int position;
	final ImageView imageView;
	final TextView nameView;
	final TextView scoreView;
	final FaceInfoView faceInfoView;
	final FaceThumbAdapter adapter;

	ThumbLoadListener(FaceThumbAdapter adapter, FaceInfoView faceInfoView, int position, ImageView imageView, TextView nameView, TextView scoreView) {
		this.adapter = adapter;
		this.faceInfoView = faceInfoView;
		this.position = position;
		this.imageView = imageView;
		this.nameView = nameView;
		this.scoreView = scoreView;
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
		// Nothing is shown for a position that has no personNames entry.
		if (adapter.faceInfoView.personNames.size() > position) {
			imageView.setImageBitmap(ImageUtils.toRoundedBitmap(loadedImage,
					adapter.faceInfoView.m_tabHeight, adapter.faceInfoView.m_marginTop, adapter.faceInfoView.m_gridSpacing));

			nameView.setText(adapter.faceInfoView.personNames.get(position));
			// The score appears only when similarities has an entry and face detection is off. The
			// entry is parsed as a float and rounded, so "87.6" shows as 88%. A non-numeric entry
			// makes Float.valueOf throw.
			if (position < adapter.faceInfoView.similarities.size() && !FaceTracking.faceDetectionEnabled) {
				scoreView.setText(adapter.faceInfoView.getResources().getString(R.string.face_detail_match_score) + String.valueOf(Math.round(Float.valueOf(adapter.faceInfoView.similarities.get(position)))) + "%");
			}

			Log.v("FaceInfoView", "DISPLAY IMAGE, ID: " + imageView.getId() + "; count: " + adapter.mCount);
			// Message 3 is sent only when the last position's image completes. Loads can finish
			// out of order, so earlier rows may still be pending.
			if (imageView.getId() == (adapter.mCount - 1))
				adapter.faceInfoView.sendMessage(3, null);
		}
	}
}
