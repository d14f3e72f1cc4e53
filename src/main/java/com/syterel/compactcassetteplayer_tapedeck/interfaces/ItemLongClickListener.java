package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import android.view.View;

/**
 * Listener for item long press events
 */
public interface ItemLongClickListener {
    /**
     * called to signal that an item in the list is being long pressed
     *
     * @param view     the view that was clicked
     * @param position for the item in the list
     */
    void onItemLongClick(View view, int position);
}
