/*
 * Watches a content cursor and tells an IdleListener once changes have stopped for a while.
 * ChangeObserver calls recordChange on each change. The first change arms PollTask on the shared
 * handler. PollTask then checks every 5 seconds until 15 seconds pass with no change. stop must be
 * called to unregister the observer, close the cursor and cancel a pending poll.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

public class CursorWatcher {
    private final Cursor cursor;
    final IdleListener listener;
    private final ContentObserver observer;
    boolean active = true;

    private final long pollDelay = 5_000L; // 5 seconds
    private final long idleTimeout = 15_000L; // 15 seconds
    int changeCount = 0;
    long lastChangeTime = 0L;
    boolean scheduled = false;
    Handler handler = new Handler();

    public CursorWatcher(Cursor cursor, IdleListener listener) {
        this.cursor = cursor;
        this.listener = listener;
        this.observer = new ChangeObserver(this);

        // The query can return null. In that case nothing is registered, and stop skips closing.
        if (this.cursor != null) {
            this.cursor.registerContentObserver(observer);
        }
    }

    final Runnable pollTask = new PollTask(this);

    public static CursorWatcher create(ContentResolver resolver, Uri uri, IdleListener listener) {
        // The projection asks for every column. Only change notifications on the resulting cursor
        // are used here.
        Cursor cursor = resolver.query(uri, new String[]{"*"}, null, null, null);
        return new CursorWatcher(cursor, listener);
    }

    private void cancelPoll() {
        if (this.scheduled && handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    public void stop() {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
        cancelPoll();
        // Clearing active makes ChangeObserver drop any change that arrives after stop.
        active = false;
    }

    public void recordChange() {
        try {
            lastChangeTime = System.currentTimeMillis();
            changeCount++;

            if (!scheduled) {
                scheduled = true;
                // The first wait is the full idleTimeout when changeCount is 1, as on the first
                // change after creation or after an idle report. While a poll is pending, further
                // changes only refresh the time and count.
                handler.postDelayed(pollTask, changeCount == 1 ? idleTimeout : pollDelay);
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }
}
