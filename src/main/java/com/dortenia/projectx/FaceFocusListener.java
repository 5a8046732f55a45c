package com.dortenia.projectx;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class FaceFocusListener implements View.OnFocusChangeListener {
    final FaceDetail detail;

    FaceFocusListener(FaceDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus ) {
        // v must contain a title TextView, or the log line below fails on null.
        TextView tv = (TextView)v.findViewById( R.id.title );
        Log.v( detail.TAG, "onFocusChange: " +  hasFocus + "; tv: " + tv.getText() );
        // A focused row gets a translucent white background. Losing focus makes it fully
        // transparent.
        if ( hasFocus ) {
            v.setBackgroundColor( 0xaaffffff );
        } else {
            v.setBackgroundColor( 0x00ffffff );
        }
    }
}
