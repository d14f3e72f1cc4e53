/*
 * Runnable posted by ArtistsFragment.restoreScroll that scrolls the artist list to a saved row and
 * pixel offset once the posted message runs on the UI thread.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class  ArtistScrollRestorer implements Runnable {

    final ArtistsFragment owner;
    final int scrollPosition;
    final int scrollOffset;


    ArtistScrollRestorer(ArtistsFragment fragment, int position, int offset) {
        owner = fragment;
        scrollPosition = position;
        scrollOffset = offset;
    }

    @Override
    public void run() {

        owner.listView.setSelectionFromTop(scrollPosition, scrollOffset);
    }
}
