/*
 * Runs on the looper of the thread that created it, which for FaceDetailWorks is the thread that
 * builds the fragment.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For message 0, passes the "img" string of each works entry to ImageLoader.loadImage along with a
 * ThumbnailLoadingListener that holds the index of the entry.
 */
class WorksHandler extends Handler {
    final FaceDetailWorks fragment;

    WorksHandler(FaceDetailWorks fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        	JSONObject originResult;
			try {
				originResult = (new JSONObject(fragment.jsonResult)).optJSONObject("result");
				JSONArray worksResult = originResult.getJSONArray("works");
				JSONObject itemCell = null;
				String imageCache = null, vid = null, title = null;
				// ImageLoader must be initialised before loadImage, and this repeats on each
				// message 0; getActivity() must be non-null, so the fragment has to be attached.
				FaceDetailWorks.initImageLoader(fragment.getActivity().getApplicationContext());
				int count = worksResult.length();
				
				for (int i = 0; i < count; i++) {
					itemCell = worksResult.getJSONObject(i);
					// A missing vid, title or img makes getString throw and ends the loop; loads
					// already requested for earlier entries go on. vid and title are read but only
					// img is used.
					vid = itemCell.getString("vid");
					title = itemCell.getString("title");
					imageCache = itemCell.getString("img");
					Log.v(fragment.TAG, "img url: " + imageCache + "; " );
					
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageCache, new ThumbnailLoadingListener(this, i));
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
            break;

        default:
            break;
        }
        // Handler's own handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(msg);
    }
}
