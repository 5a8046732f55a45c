/*
 * Handles the save page's action button, switching between saving infoView.mBitmap as a JPEG and
 * opening the saved file in an image viewer. The state is kept in infoView.resultShown.
 */
package com.dortenia.projectx;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dortenia.projectx.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

class SaveImageClickListener implements View.OnClickListener {

	final FaceInfoView infoView;

	SaveImageClickListener(FaceInfoView infoview) {
		infoView = infoview;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {

		// The button toggles: the first click writes mBitmap as JPEG to screenshotPath and, once
		// written, relabels the button "open"; the next click opens that file and resets the toggle.
		if (infoView.resultShown) {
			// Cleared before opening, so the next click saves to the same screenshotPath again.
			infoView.resultShown = false;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(infoView.screenshotPath)), "image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			infoView.mApplication.startActivity(intent);
		} else {
			try {
				ImageUtils.saveBitmapAsJpeg(infoView.mBitmap, infoView.screenshotPath);
			} catch (IOException e) {
				e.printStackTrace();
				infoView.emptyText.setText(infoView.mApplication.getResources().getString(R.string.rec_image_save_failed) + infoView.screenshotPath);
				infoView.emptyText.setVisibility(View.VISIBLE);
				// On a failed save, the path is shown with the error and resultShown stays false,
				// so the next click tries the save again.
				return;
			}
			// Set only after saveBitmapAsJpeg returns without an exception.
			infoView.resultShown = true;
			infoView.tipText.setVisibility(View.GONE);
			String text = infoView.mApplication.getResources().getString(R.string.rec_image_saved) + infoView.screenshotPath;
			infoView.emptyText.setText(text);
			infoView.emptyText.setVisibility(View.VISIBLE);
			infoView.actionButton.setText(infoView.mApplication.getResources().getString(R.string.rec_image_open));
		}
	}
}
