/*
 * A Runnable that shows the vol_is_muted string as a long toast through the activity's application
 * context. Toast.show needs a thread with a Looper, normally the main thread.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.widget.Toast;

class VolumeMutedToast implements Runnable {
    final ShowcaseActivity activity;

    VolumeMutedToast(ShowcaseActivity showcaseActivity) {
        this.activity = showcaseActivity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.vol_is_muted), Toast.LENGTH_LONG).show();
    }
}
