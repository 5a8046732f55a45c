/*
 * Shows a horizontal strip of tiles for a person's works. onCreateView finds the
 * HorizontalScrollView and its FaceDetailWorksLayout and creates the WorksAdapter. onResult keeps
 * the JSON reply, adds one placeholder tile per entry of result.works to the adapter, sets the
 * adapter on the layout, then posts message 0 to WorksHandler, which parses jsonResult again to
 * fetch the thumbnails. onAttach requires the host activity to implement TextResultCallback.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetailWorks extends Fragment implements TextResultCallback {
	private TextResultCallback listener;
	String TAG = "FaceDetailWorks";
	FaceDetailWorksLayout worksLayout;
	HorizontalScrollView worksScroll;
	String jsonResult;
	WorksAdapter adapter;
	
	final Handler mHandler = new WorksHandler(this);
	
	
	/**
	 * Configures the shared ImageLoader singleton: its threads run below normal priority, only one
	 * size of each image stays in memory, disk cache files are named by an MD5 of the image URI,
	 * and the newest queued task runs first.
	 */
	public static void initImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.enableLogging()
			.build();
		
		// Initialize the image loader with this configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onAttach(Activity activity) {

	    try {
	    	listener = (TextResultCallback) activity;
	    } catch (Exception e) {
	        throw new ClassCastException(activity.toString()
	        		+ "must implement mbtnListener");
	    }

	    super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.face_detail_layout2, null);
	    worksScroll = (HorizontalScrollView) rootView.findViewById(R.id.works_scroll_layout);
	    worksLayout = (FaceDetailWorksLayout) worksScroll.findViewById(R.id.works_layout);
	    worksScroll.setSmoothScrollingEnabled(true);
	    adapter = new WorksAdapter(this, getActivity());
	    
	    return rootView;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResult(String jsonResult) {
		// Kept because WorksHandler reads this same string when it handles message 0.
		this.jsonResult = jsonResult;
		worksLayout = (FaceDetailWorksLayout) getView().findViewById(R.id.works_layout);
		
		JSONObject originResult;
		try {
			originResult = (new JSONObject(this.jsonResult)).optJSONObject("result");
			JSONArray worksResult = originResult.getJSONArray("works");
			
			FrameLayout frameLayout;
			ImageView itemShadow, itemImage;
			Map<String, Object> listItem;
			int count = worksResult.length();
			for (int i = 0; i < count; i++) {
				frameLayout = new FrameLayout(getActivity());
				itemImage = new ImageView(getActivity());
				itemImage.setImageResource(R.drawable.youtube_logo); 
				itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				frameLayout.addView(itemImage);
				// The cast works only after addView, which gives the child FrameLayout default
				// LayoutParams; before that getLayoutParams returns null.
				FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) itemImage.getLayoutParams();
				imageParams.setMargins(10, 10, 6, 6);
				itemImage.setLayoutParams(imageParams);
				
				// Added after the image, so the border is drawn over it.
				itemShadow = new ImageView(getActivity());
				itemShadow.setScaleType(ImageView.ScaleType.FIT_XY);
				itemShadow.setBackgroundResource(R.drawable.skin_thumbnail_border);
				frameLayout.addView(itemShadow);
				frameLayout.setFocusable(true);
				frameLayout.setOnFocusChangeListener(new FragmentFocusListener(this));
				listItem = new HashMap<String, Object>();
				listItem.put("image", frameLayout);
				// "text" holds the entry's index, the same i that WorksHandler gives
				// ThumbnailLoadingListener for that entry.
				listItem.put("text", i);
				adapter.addItem(listItem);
			}
			
			worksLayout.setAdapter(adapter);
			worksLayout.invalidate();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message is sent even when parsing failed; posting it lets this call return before
		// any thumbnail load is requested.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}
	
	
}
