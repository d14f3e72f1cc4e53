/*
 * Posted by CassettesFragment to restore the saved vertical scroll; run scrolls to scrollY and
 * keeps the horizontal offset at zero.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class ScrollRunnable implements Runnable {
    final CassettesFragment fragment;
    final int scrollY;

    ScrollRunnable(CassettesFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        fragment.scrollView.scrollTo(0, scrollY);
    }
}
