/*
 * Passes content-change callbacks from the watched cursor to its CursorWatcher, but only while
 * that watcher is still active. The callbacks run on the Handler created with it.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.database.ContentObserver;
import android.os.Handler;

class ChangeObserver extends ContentObserver {
    final CursorWatcher watcher;

    public ChangeObserver(CursorWatcher watcher) {
        super(new Handler());
        this.watcher = watcher;
    }

    @Override
    public void onChange(boolean self) {
        if (watcher.active) {
            watcher.recordChange();
        }
    }
}
