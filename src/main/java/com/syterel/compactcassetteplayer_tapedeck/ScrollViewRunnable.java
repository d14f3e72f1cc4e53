/*
 * Posted by the VU meter page to put its scroll view back at the saved vertical position scrollY,
 * with x fixed at 0.
 */
package com.syterel.compactcassetteplayer_tapedeck;

class ScrollViewRunnable
implements Runnable {
    final VuMetersPageFragment owner;
    final int scrollY;

    ScrollViewRunnable(VuMetersPageFragment vuMetersPageFragment, int scrollY) {
        this.owner = vuMetersPageFragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        this.owner.scrollView.scrollTo(0, this.scrollY);
    }
}
