/*
 * Fills in a result card once its picture has loaded: the bitmap, the face id as the name, and,
 * when a score exists for that position, a star rating and a match-score line. When the last card
 * finishes, it posts message 3 to the box.
 */
package com.dortenia.projectx;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class FaceInfoImageListener extends SimpleImageLoadingListener {
    private final FaceInfoAdapter adapter;
    private final ImageView imageView;
    private final int position;
    private final RatingBar ratingBar;
    private final TextView nameView;
    private final TextView similarityView;

    FaceInfoImageListener(FaceInfoAdapter adapter, int position, ImageView imageView, TextView nameView, RatingBar ratingBar, TextView similarityView) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
        this.nameView = nameView;
        this.ratingBar = ratingBar;
        this.similarityView = similarityView;
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Positions with no face id leave the card untouched, and the last-card check is skipped
        // for them too.
        if (adapter.box.faceIds.size() > position) {
            imageView.setImageBitmap(bitmap);
            nameView.setText((CharSequence) adapter.box.faceIds.get(position));
            if (position < adapter.box.thumbnailUrls.size()) {
                // Stars drop by half a star per rank: position 0 gets 5, position 3 gets 3.5,
                // position 10 gets 0.
                ratingBar.setRating(5F - (float) position / 2.0F);
                if (FaceTracking.faceDetectionEnabled) {
                    similarityView.setText((new StringBuilder()).append(adapter.box.mApplication.getResources().getString(R.string.face_detail_match_score)).append(adapter.box.thumbnailUrls.get(position)).append("%").toString());
                } else {
                    // Without face detection the score string is parsed as a float and rounded, so
                    // "87.6" shows as 88%. An entry that is not a number makes Float.valueOf
                    // throw.
                    similarityView.setText((new StringBuilder()).append(adapter.box.mApplication.getResources().getString(R.string.face_detail_match_score)).append(String.valueOf(Math.round(Float.valueOf((String) adapter.box.thumbnailUrls.get(position)).floatValue()))).append("%").toString());
                }
            }
            // the last item has finished loading
            if (imageView.getId() == -1 + adapter.mCount) {
                adapter.box.postMessage(3, null);
            }
        }
    }
}
