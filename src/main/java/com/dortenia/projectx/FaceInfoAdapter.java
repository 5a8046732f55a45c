/*
 * Supplies the grid of face search results from card views built once in the constructor, one per
 * image URL up to a cap. Each card loads its picture either at construction or, with lazy loading,
 * whenever the grid requests it. Focus changes on cards go through AdapterFocusListener, which
 * acts only after focus mode is switched on.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class FaceInfoAdapter extends BaseAdapter {
    final FaceInfoActivityBox box;
    boolean focusMode;
    ArrayList itemViews;
    boolean lazyLoad;
    int mCount;
    View.OnFocusChangeListener focusListener;

    public FaceInfoAdapter(FaceInfoActivityBox box, boolean lazyLoad, int maxCount) {
        focusMode = false;
        itemViews = new ArrayList();
        focusListener = new AdapterFocusListener(this);
        this.box = box;
        // The count is the smaller of the URL count and the cap; for example, 12 URLs with
        // maxCount 8 give 8 cards.
        mCount = box.imageUrls.size() >= maxCount ? maxCount : box.imageUrls.size();
        this.lazyLoad = lazyLoad;
        Log.v("FaceInfoActivityBox", (new StringBuilder()).append("similarity").append(box.thumbnailUrls).toString());
        for (int i = 0; i < mCount; i++) {
            FaceInfoItem faceinfoitem = (FaceInfoItem) LayoutInflater.from(box.mApplication).inflate(R.layout.face_info_item, null, false);
            // Card width is a quarter of the grid's current width, so the grid must already be
            // laid out or the cards get width 0.
            faceinfoitem.setCardSize(box.gridView.getWidth() / 4);
            faceinfoitem.setFocusable(true);
            faceinfoitem.setFocusableInTouchMode(true);
            faceinfoitem.setOnFocusChangeListener(focusListener);
            faceinfoitem.setId(i);
            if (!lazyLoad) {
                loadImage(faceinfoitem, i);
            }
            itemViews.add(faceinfoitem);
            Log.v("FaceInfoActivityBox", (new StringBuilder()).append("ITEM ARRAY CHILD: ").append(faceinfoitem.getPictureView()).toString());
        }

    }

    private void loadImage(FaceInfoItem faceinfoitem, int i) {
        ImageView imageview = faceinfoitem.getPictureView();
        imageview.setFocusable(false);
        // The picture view takes the position as its id, which the image listener compares with
        // mCount - 1 to spot the last card. It is made unfocusable so focus stays on the card
        // itself.
        imageview.setId(i);
        TextView nameView = faceinfoitem.getNameView();
        TextView similarityView = faceinfoitem.getInfoView();
        RatingBar ratingBar = faceinfoitem.getRatingBar();
        box.imageLoader.displayImage((String) box.imageUrls.get(i),
                imageview, box.wpOptions,
                new FaceInfoImageListener(this, i, imageview, nameView, ratingBar, similarityView));
    }

    /**
     * Asking for 7 with 5 cards focuses card 4. With no cards the index becomes -1 and the list
     * lookup throws.
     */
    public void focusItem(int i) {
        // the ring is laid out for 8 results; with fewer its far end is the last one
        View view = (View) itemViews.get(Math.min(i, itemViews.size() - 1));
        if (view != null)
            view.requestFocus();
    }

    /**
     * Copies the focused card into the box's first item, creating that item on first use, then
     * fades it in.
     */
    public void onItemFocused(View view) {
        if (box.firstItem.hasImage())
            FaceInfoItem.copyItem(box.rootView, box.mContentView, box.gridView, (FaceInfoItem) view, box.firstItem);
        else
            box.firstItem = FaceInfoItem.addItem(box.mApplication, box.rootView, box.mContentView, box.gridView, (FaceInfoItem) view);
        box.fadeInFirstItem();
    }

    /**
     * Like enableFocusMode, this only switches focus mode on.
     */
    public void reset() {
        focusMode = true;
    }

    public void focusOn(View view) {
        onItemFocused(view);
    }

    public void focusFirst() {
        focusItem(0);
    }

    public int getCount() {
        return mCount;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    public void enableFocusMode() {
        focusMode = true;
    }

    /**
     * convertView is ignored because each position already owns a prebuilt view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // with lazy load an item gets its image when the grid asks for it
        if (lazyLoad) {
            loadImage((FaceInfoItem) itemViews.get(position), position);
        }
        return (View) itemViews.get(position);
    }

}
