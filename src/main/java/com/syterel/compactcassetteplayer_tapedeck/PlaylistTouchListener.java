package com.syterel.compactcassetteplayer_tapedeck;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the playlist fragment's root view by initTouchListener.
 */
class PlaylistTouchListener implements View.OnTouchListener {

    /**
     * The fragment reference is held but not read in onTouch.
     */
    final PlaylistPagerFragment fragment;

    PlaylistTouchListener(PlaylistPagerFragment fragment) {
        this.fragment = fragment;
    }

    // Consumes every touch so it does not pass through the fragment's root view.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
