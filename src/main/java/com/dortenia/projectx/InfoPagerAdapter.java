/*
 * Supplies pager pages from a list of ready-made views. The first time a page at positions 0 to 4
 * is built, it finds that page's child views and stores them in infoView's fields for the handler
 * and listeners. infoView.tabState tracks each position: 0 before setup, 1 once set up, 2 after
 * the pager removes the page. Because setup runs only from state 0, a page that is removed and
 * added again keeps the view references and listeners it got the first time. Nothing is saved or
 * restored with the pager's state.
 */
package com.dortenia.projectx;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortenia.projectx.utils.ImageUtils;

import java.util.List;

class InfoPagerAdapter extends PagerAdapter {
	final FaceInfoView infoView;
	/**
	 * Raw list whose elements are the page views themselves; pager positions index it directly.
	 */
	private List list;

	InfoPagerAdapter(FaceInfoView infoview, List list) {
		infoView = infoview;
		this.list = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) list.get(position));

		// State 2 makes a later instantiateItem add the view back without setting it up again.
		infoView.tabState.setAt(position, 2);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.v("FaceInfoView", "instantiate item: " + position + "; state: " + infoView.tabState.getAt(position));
		((ViewPager) container).addView((View) list.get(position));

		// Pages are set up only from their initial state
		if (infoView.tabState.getAt(position).intValue() != 0)
			return list.get(position);

		TextView headerView = null;

		// container.findViewById searches every page attached to the pager, including the one just
		// added.
		switch (position) {
		case 0:
			headerView = (TextView) container.findViewById(R.id.share_text);
			// When FaceTracking.trackingEnabled is set, each page switches its text to the light
			// colour.
			if (FaceTracking.trackingEnabled) {
				headerView.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}
			infoView.shareGrid = (GridView) container.findViewById(R.id.share_gridview);
			// The share grid gets a ModeAdapter and the share click listener that infoView holds.
			infoView.shareGrid.setAdapter(new ModeAdapter(infoView, infoView.mApplication));
			infoView.shareGrid.setOnItemClickListener(infoView.shareItemClickListener);
			break;

		case 1:
			headerView = (TextView) container.findViewById(R.id.search_header_text);
			TextView topText = (TextView) container.findViewById(R.id.search_text);
			if (FaceTracking.trackingEnabled) {
				headerView.setTextColor(infoView.getResources().getColor(R.color.text_light));
				topText.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}
			infoView.statusText = (TextView) container.findViewById(R.id.status_text);
			if (FaceTracking.trackingEnabled) {
				infoView.statusText.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}
			infoView.searchGrid = (GridView) container.findViewById(R.id.search_gridview);
			// Search results are listed, but clicking them does nothing.
			infoView.searchGrid.setOnItemClickListener(new EmptyItemClickListener(this));
			break;

		case 2:
			headerView = (TextView) container.findViewById(R.id.save_text);
			infoView.actionButton = (Button) container.findViewById(R.id.save_btn);
			infoView.emptyText = (TextView) container.findViewById(R.id.empty_text);
			infoView.tipText = (TextView) container.findViewById(R.id.tip_text);
			if (FaceTracking.trackingEnabled) {
				headerView.setTextColor(infoView.getResources().getColor(R.color.text_light));
				infoView.emptyText.setTextColor(infoView.getResources().getColor(R.color.text_light));
				infoView.tipText.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}

			Log.v("FaceInfoView", "instantiate SAVE: " + infoView.resultShown);
			// The button label follows resultShown, the flag SaveImageClickListener toggles, so a
			// rebuilt page matches the last action: "open" after a save, "save" otherwise.
			if (infoView.resultShown) {
				infoView.tipText.setVisibility(View.GONE);
				infoView.emptyText.setVisibility(View.VISIBLE);
				infoView.actionButton.setText(R.string.rec_image_open);
			} else {
				infoView.tipText.setVisibility(View.VISIBLE);
				infoView.emptyText.setVisibility(View.GONE);
				infoView.actionButton.setText(R.string.save_img);
			}

			infoView.actionButton.setOnClickListener(infoView.saveClickListener);

			// Redraws infoView after the save page's views change.
			infoView.invalidate();
			break;

		case 3:
			Log.v("FaceInfoView", "instantiateItem, Face info.");
			infoView.titleView = (TextView) container.findViewById(R.id.title_text);
			if (FaceTracking.trackingEnabled) {
				infoView.titleView.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}
			infoView.resultGrid = (GridView) container.findViewById(R.id.result_grid);
			infoView.resultGrid.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			// The result grid starts hidden. Message 2 keeps it hidden and message 3 animates it
			// into view.
			infoView.resultGrid.setVisibility(View.INVISIBLE);
			infoView.resultGrid.setOnItemClickListener(infoView.resultItemClickListener);
			break;

		case 4:
			headerView = (TextView) container.findViewById(R.id.code_header_text);
			infoView.hintText = (TextView) container.findViewById(R.id.code_text);
			// The QR text is decoded from mBitmap only once, when this page is first built.
			infoView.hintText.setText(ImageUtils.decodeQRCode(infoView.mBitmap));
			infoView.countText = (TextView) container.findViewById(R.id.charts_count);
			if (FaceTracking.trackingEnabled) {
				headerView.setTextColor(infoView.getResources().getColor(R.color.text_light));
				infoView.hintText.setTextColor(infoView.getResources().getColor(R.color.text_light));
				infoView.countText.setTextColor(infoView.getResources().getColor(R.color.text_light));
			}

			infoView.thumbView = (ImageView) container.findViewById(R.id.search_thumb);
			// Tapping the thumbnail starts the virtual camera export.
			infoView.thumbView.setOnClickListener(infoView.virtualCameraClickListener);
			break;
		}

		// Any position, including one outside 0 to 4, ends up marked as set up.
		infoView.tabState.setAt(position, 1);
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// Page objects are the views themselves, so an identity check is enough.
		return container == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Together with the empty restoreState, this means pager state is never persisted.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
