/*
 * Posted by FoldersFragment to restore its list scroll; run places the row at position so that its
 * top sits offset pixels below the list's top edge.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class ListScrollRunnable implements Runnable {
    final int position;
    final FoldersFragment fragment;
    final int offset;

    ListScrollRunnable(FoldersFragment fragment, int position, int offset) {
        this.fragment = fragment;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        fragment.listView.setSelectionFromTop(position, offset);
    }
}
