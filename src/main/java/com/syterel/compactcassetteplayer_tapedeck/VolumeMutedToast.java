package com.syterel.compactcassetteplayer_tapedeck;

import android.widget.Toast;

/**
 * Posted as a Runnable so the muted notice can be shown from wherever it is scheduled.
 */
class VolumeMutedToast implements Runnable {
    final ShowcaseActivity activity;

    VolumeMutedToast(ShowcaseActivity showcaseActivity) {
        this.activity = showcaseActivity;
    }

    @Override
    public void run() {
        // The 1 requests the long toast duration.
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.vol_is_muted), 1).show();
    }
}
