package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import android.view.View;

/**
 * Listener for item click events
 */
public interface ItemClickListener {
    /**
     * Called when an item has been clicked.
     *
     * @param view     the view that was clicked
     * @param position for the item in the list
     */
    void onItemClick(View view, int position);
}
