/*
 * A row view showing a face picture, a name, an info line and a rating, plus static helpers that
 * put a copy of one row's contents onto another row in a FrameLayout container. addItem and
 * addItemAt inflate a new row and add it to the container, while copyItem and copyItemAt reuse a
 * row already there and only move it. All four read the source through the lazy getters, which
 * find each child by id on first use and cache it. The plain variants offset the position by both
 * hidden and list, the At variants by hidden only.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FaceInfoItem extends LinearLayout{
	private static String TAG = "FaceInfoItem";
	/**
	 * Child views cached by the getters below; each stays null until its getter first runs.
	 */
	ImageView pictureView;
	TextView nameView;
	ImageView iconView;
	TextView infoView;
	RatingBar ratingBar;
	
	public boolean checked = false;
	
	public FaceInfoItem(Context context) {
		super(context);
	}
	
	public FaceInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Sizes the duplicate to original's current width and height, so original must already be laid
	 * out or the copy gets 0 by 0.
	 */
	public static FaceInfoItem addItem(Context ctx, ViewGroup container, ViewGroup list, View hidden, FaceInfoItem original) {
		Drawable drawable = original.getPictureView().getDrawable();
		CharSequence name = original.getNameView().getText();
		CharSequence association = original.getInfoView().getText();
		float score = original.getRatingBar().getRating();
		
		// Inflated without a parent, so the layout's root must be a FaceInfoItem for this cast to
		// hold; addView below supplies its params.
		FaceInfoItem copy = (FaceInfoItem) LayoutInflater.from(ctx).inflate(R.layout.face_info_item, null, false);
		copy.getPictureView().setImageDrawable(drawable);
		copy.getNameView().setText(name);
		copy.getInfoView().setText(association);
		copy.getRatingBar().setRating(score);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(original.getWidth(), original.getHeight());
		// The sum places the copy where original appears: original's offset in its parent plus the
		// offsets of hidden and list, e.g. mLeft 10, hidden left 20 and list left 5 give a left
		// margin of 35.
		params.leftMargin = original.mLeft + hidden.getLeft() + list.getLeft();
		params.topMargin = original.mTop + hidden.getTop() + list.getTop();
		container.addView(copy, params);
		return copy;
	}
	
	/**
	 * Gives an existing row dst the picture, texts and rating of src and moves it to src's spot;
	 * dst keeps its width and height.
	 */
	public static void copyItem(ViewGroup container, ViewGroup list, View hidden, FaceInfoItem src, FaceInfoItem dst) {
		Log.v(TAG, "copy, dst: " + dst + "; src: " + src);
		Drawable drawable = src.getPictureView().getDrawable();
		CharSequence name = src.getNameView().getText();
		CharSequence association = src.getInfoView().getText();
		float score = src.getRatingBar().getRating();
		
		dst.getPictureView().setImageDrawable(drawable);
		dst.getNameView().setText(name);
		dst.getInfoView().setText(association);
		dst.getRatingBar().setRating(score);
		
		// dst must already sit in a FrameLayout, as rows made by addItem do, or this cast fails;
		// updateViewLayout hands the edited params back so the container lays dst out again.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dst.getLayoutParams();
		params.leftMargin = src.mLeft + hidden.getLeft() + list.getLeft();
		params.topMargin = src.mTop + hidden.getTop() + list.getTop();
		container.updateViewLayout(dst, params);
	}
	
	
	public static FaceInfoItem addItemAt(Context ctx, ViewGroup container, ViewGroup list, View hidden, FaceInfoItem original) {
		Drawable drawable = original.getPictureView().getDrawable();
		CharSequence name = original.getNameView().getText();
		CharSequence association = original.getInfoView().getText();
		float score = original.getRatingBar().getRating();
		
		FaceInfoItem copy = (FaceInfoItem) LayoutInflater.from(ctx).inflate(R.layout.face_info_item, null, false);
		copy.getPictureView().setImageDrawable(drawable);
		copy.getNameView().setText(name);
		copy.getInfoView().setText(association);
		copy.getRatingBar().setRating(score);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(original.getWidth(), original.getHeight());
		// Only hidden's offset is added: mLeft 10 and hidden left 20 give 30, whatever list's
		// offset is.
		params.leftMargin = original.mLeft + hidden.getLeft();
		params.topMargin = original.mTop + hidden.getTop();
		container.addView(copy, params);
		return copy;
	}
	
	public static void copyItemAt(ViewGroup container, ViewGroup list, View hidden, FaceInfoItem src, FaceInfoItem dst) {
		Log.v(TAG, "copy, dst: " + dst + "; src: " + src);
		Drawable drawable = src.getPictureView().getDrawable();
		CharSequence name = src.getNameView().getText();
		CharSequence association = src.getInfoView().getText();
		float score = src.getRatingBar().getRating();
		
		dst.getPictureView().setImageDrawable(drawable);
		dst.getNameView().setText(name);
		dst.getInfoView().setText(association);
		dst.getRatingBar().setRating(score);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dst.getLayoutParams();
		params.leftMargin = src.mLeft + hidden.getLeft();
		params.topMargin = src.mTop + hidden.getTop();
		container.updateViewLayout(dst, params);
	}
	
	
	/**
	 * The card must be a direct child of this row, since its params are read as LinearLayout
	 * params; it becomes a square of size pixels.
	 */
	public void setCardSize(int size) {
		FrameLayout cardView = (FrameLayout) this.findViewById(R.id.face_info_card);
		LinearLayout.LayoutParams params = (LayoutParams) cardView.getLayoutParams();
		params.height = size;
		params.width = size;
		this.updateViewLayout(cardView, params);
	}
	
	/**
	 * Reports only whether getPictureView has already found and cached the picture child; no
	 * drawable is checked.
	 */
	public boolean hasImage() {
		return (pictureView != null);
	}
	
	public ImageView getPictureView() {
		if (pictureView == null)
			pictureView = (ImageView) this.findViewById(R.id.person_pic);
		return pictureView;
	}
	
	public RatingBar getRatingBar() {
		if (ratingBar == null)
			ratingBar = (RatingBar) this.findViewById(R.id.item_rate);
		return ratingBar;
	}
	
	public TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) this.findViewById(R.id.person_name);
			iconView = (ImageView) this.findViewById(R.id.person_icon);
			// The styling happens once, at first lookup, so a later change to
			// FaceTracking.trackingEnabled does not restyle a row whose name view was already
			// read.
			if (FaceTracking.trackingEnabled) {
				nameView.setTextColor(getResources().getColor(R.color.color_person_name));
				iconView.setImageResource(R.drawable.ic_item_person_face);
			}
		}
		
		return nameView;
	}
	
	public TextView getInfoView() {
		if (infoView == null) {
			infoView = (TextView) this.findViewById(R.id.person_info);
			// As in getNameView, the tracking color is applied only at first lookup.
			if (FaceTracking.trackingEnabled) {
				infoView.setTextColor(getResources().getColor(R.color.color_person_info));
			}
		}
		return infoView;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		Log.v(TAG, "onFocusChanged: " + gainFocus);
	}
	
}
