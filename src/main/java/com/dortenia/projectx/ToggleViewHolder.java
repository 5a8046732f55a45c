/*
 * Caches a toggle row's title, icon and clickable row views so getView can rebind a recycled row
 * without searching again.
 */
package com.dortenia.projectx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ToggleViewHolder {
    final ToggleAdapter adapter;
    public TextView title;
    public ImageView icon;
    public View rowView;

    ToggleViewHolder( ToggleAdapter adapter ) {
        this.adapter = adapter;
    }
}
