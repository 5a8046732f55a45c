/*
 * Reacts to focus changes on result cards, but only once the adapter is in focus mode. A card that
 * gains focus is shown in the box's first item. When focus leaves, the first item's picture is
 * copied into the second item, which then fades out.
 */
package com.dortenia.projectx;

import android.view.View;

class AdapterFocusListener implements View.OnFocusChangeListener {
    final FaceInfoAdapter adapter;

    AdapterFocusListener(FaceInfoAdapter adapter) {
        this.adapter = adapter;
    }

    public void onFocusChange(View view, boolean flag) {
        // The cast assumes the listener is attached only to FaceInfoItem views, which is how the
        // adapter uses it.
        FaceInfoItem param = (FaceInfoItem) view;
        if (adapter.focusMode) {
            if (flag) {
                adapter.onItemFocused(param);
            } else if (adapter.box.firstItem.hasImage()) {
                adapter.box.secondItem.setVisibility(View.VISIBLE);
                if (adapter.box.secondItem.hasImage())
                    FaceInfoItem.copyItemAt(adapter.box.rootView, adapter.box.mContentView, adapter.box.rootView,
                            adapter.box.firstItem, adapter.box.secondItem);
                else
                    adapter.box.secondItem = FaceInfoItem.addItemAt(adapter.box.mApplication, adapter.box.rootView,
                            adapter.box.mContentView, adapter.box.rootView, adapter.box.firstItem);
                adapter.box.fadeOutSecondItem();
            }
        }
    }
}
