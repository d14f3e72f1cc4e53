package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import android.view.View;

/**
 * Listener for drag events
 */
public interface TouchDragListener {
    /**
     * Called to signal a drag
     *
     * @param view the view that was touched
     * @param x    the x coordinate of touch
     * @param y    the y coordinate of touch
     */
    void onDrag(View view, float x, float y);
}
