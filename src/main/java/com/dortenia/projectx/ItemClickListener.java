/*
 * Row click handler bound to one menu position and item; it forwards the click to the menu's
 * itemListener, or does nothing while none is set.
 */
package com.dortenia.projectx;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ToggleMenuView parent;
    private ToggleItem item;
    private int position;

    public ItemClickListener( ToggleMenuView parent, int position, ToggleItem item ) {
        this.parent = parent;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View widget) {
        if ( parent.itemListener != null ) {
            parent.itemListener.onItemClick( position, item );
        }
    }
}
