/*
 * Runnable posted by AlbumsFragment.restoreScroll that scrolls the album list to a saved row and
 * pixel offset once the posted message runs on the UI thread.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class AlbumScrollRestorer implements Runnable {
    final AlbumsFragment owner;
    final int scrollPosition;
    final int scrollOffset;

    AlbumScrollRestorer(AlbumsFragment fragment, int position, int offset) {
        owner = fragment;
        scrollPosition = position;
        scrollOffset = offset;
    }

    @Override
    public void run() {

        owner.listView.setSelectionFromTop(scrollPosition, scrollOffset);

    }
}
