/*
 * Applies UI changes to infoView for integer message codes 0 to 6, the same codes that the tasks
 * and listeners pass to infoView.sendMessage. Detection goes through 2 (started, blur animation
 * on), then either 0 (finished, grid filled) or 1 (failed, title shows a reason). Code 6 repeats
 * the task query and 5 shows the image search keywords. Each case touches views that
 * InfoPagerAdapter stores in infoView when it builds a page, and every message then reaches
 * super.handleMessage.
 */
package com.dortenia.projectx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortenia.projectx.utils.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class FaceInfoHandler extends Handler {

	final FaceInfoView infoView;

	FaceInfoHandler(FaceInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public void handleMessage(Message msg) {
		String resultString;
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 2: // face detection started
			Animation startAnimation = AnimationUtils.loadAnimation(infoView.mApplication, R.anim.prism_anim);
			infoView.blurView.setVisibility(View.VISIBLE);
			infoView.blurView.startAnimation(startAnimation);
			infoView.previewView.clearAnimation();

			infoView.previewView.setImageBitmap(ImageUtils.toRoundedBitmap(infoView.mBitmap, infoView.m_previewWidth,
					infoView.m_previewHeight, infoView.m_marginLeft));

			infoView.titleView.setText(R.string.rec_loading);

			// resultGrid stays null until the face page (pager position 3) has been built, so this
			// case checks it. Cases 0 and 3 use it directly and so expect that page to exist.
			if (infoView.resultGrid != null) {
				infoView.resultGrid.setVisibility(View.INVISIBLE);
			}
			break;

		case 1: // face detection failed
			infoView.faceRecFinished = true;
			infoView.blurView.setVisibility(View.INVISIBLE);
			infoView.blurView.clearAnimation();

			resultString = infoView.mApplication.getResources().getString(R.string.rec_no_result);
			bundle = msg.getData();

			// The failing task puts a "reason" entry in the bundle. Without one, the title keeps
			// the generic no-result string.
			if (bundle.containsKey("reason")) {
				resultString = bundle.getString("reason");
			}
			infoView.titleView.setText(resultString);
			break;

		case 0: // face detection finished
			Log.v("FaceInfoView", "DETECTION FINISH");
			infoView.faceRecFinished = true;
			infoView.blurView.setVisibility(View.INVISIBLE);
			infoView.blurView.clearAnimation();

			// A fresh FaceThumbAdapter is built on infoView each time. The senders call addData
			// for their results before code 0 is posted.
			FaceThumbAdapter adapter = new FaceThumbAdapter(infoView, false, 10);
			infoView.resultGrid.setAdapter(adapter);
			break;

		case 3: // show the result grid
			Log.v("FaceInfoView", "Start detection animation.");
			infoView.titleView.setText(R.string.rec_searching_success);
			Animation anim = AnimationUtils.loadAnimation(infoView.mApplication, R.anim.pushup_in);
			anim.setDuration(500);
			infoView.resultGrid.startAnimation(anim);
			infoView.resultGrid.setVisibility(View.VISIBLE);
			break;

		case 4: // virtual camera image written
			infoView.thumbView.setImageAlpha(255);
			break;

		case 5: // image search finished
			// The image search posts its keyword string, or null, under "result".
			resultString = (String) bundle.getCharSequence("result");
			Log.d("FaceInfoView", "Rec Image search task result: " + resultString);

			// Null and empty results both show the no-result string instead of blank text.
			if (resultString == null) {
				resultString = infoView.mApplication.getResources().getString(R.string.rec_image_no_result);
			} else if (resultString.equals("")) {
				resultString = infoView.mApplication.getResources().getString(R.string.rec_image_no_result);
			} else {
				// If decoding fails, the raw string is split as it is.
				try {
					resultString = URLDecoder.decode(resultString, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Keywords are separated by '*'
				String[] list = resultString.split("\\*");
				resultString = list[0];
				// Joins the pieces back with spaces. For example, "cat%2Adog" decodes to
				// "cat*dog", splits into ["cat", "dog"] and is shown as "cat dog".
				for (int i = 1; i < list.length; i++) {
					Log.d("FaceInfoView", "Rec Image split: " + resultString);
					resultString += " " + list[i];
				}
			}

			infoView.statusText.setText(resultString);
			break;

		case 6: // query the task again
			// Polling repeats here: QueryTaskHandler posts 6 as long as the task reports a code
			// other than okCode.
			infoView.queryTask();
			break;
		}
		super.handleMessage(msg);
	}

}
