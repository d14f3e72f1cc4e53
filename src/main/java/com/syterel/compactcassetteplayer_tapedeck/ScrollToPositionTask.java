/*
 * Runnable that the songs page posts to its list to restore a saved scroll spot. It places row top
 * offset pixels below the list's padded top edge.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class ScrollToPositionTask
implements Runnable {
    final SongsPageFragment owner;
    final int top;
    final int offset;

    ScrollToPositionTask(SongsPageFragment songsPageFragment, int top, int offset) {
        this.owner = songsPageFragment;
        this.top = top;
        this.offset = offset;
    }

    @Override
    public void run() {
        this.owner.listView.setSelectionFromTop(this.top, this.offset);
    }
}
