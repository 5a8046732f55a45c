/*
 * Menu entry with two icon slots picked by its state: getIcon returns slot 0 or 1, and any other
 * state makes it throw ArrayIndexOutOfBoundsException.
 */
package com.dortenia.projectx;

import android.graphics.drawable.Drawable;

public class ToggleItem {
    private Drawable[] icons;
    private int state;
    private String title;

    public ToggleItem () {
        state = 0;
        icons = new Drawable[2];
    }

    public void setState( int state ) {
        this.state = state;
    }

    public Drawable getIcon() {
        return icons[state];
    }

    public String getTitle() {
        return title;
    }
}
