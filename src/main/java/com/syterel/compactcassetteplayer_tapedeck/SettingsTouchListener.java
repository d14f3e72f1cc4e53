package com.syterel.compactcassetteplayer_tapedeck;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the settings fragment's root view by initTouchListener.
 */
class SettingsTouchListener implements View.OnTouchListener {

    /**
     * The fragment reference is held but not read in onTouch.
     */
    final SettingsFragment fragment;

    SettingsTouchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    // Consumes every touch so it does not pass through the fragment's root view.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
