/*
 * Receives menu item clicks with the item's adapter position and the item itself.
 */
package com.dortenia.projectx;

public interface ItemClickCallback {
    void onItemClick ( int position, ToggleItem item );
}
