/*
 * Re-checks a CursorWatcher on its handler. Once more than 15 seconds have passed since the last
 * change, it reports idle and resets the count and scheduled flag. Otherwise it re-posts itself 5
 * seconds later.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

class PollTask implements Runnable {
    final CursorWatcher watcher;

    PollTask(CursorWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // For example, with the last change at 10 s, a check at 22 s sees 12 s and re-posts; a
        // check at 27 s sees 17 s and reports idle.
        if (System.currentTimeMillis() - watcher.lastChangeTime > 15_000L) {
            watcher.listener.onIdle();
            watcher.changeCount = 0;
            watcher.scheduled = false;
        } else {
            watcher.handler.postDelayed(watcher.pollTask, 5_000L);
        }
    }
}
