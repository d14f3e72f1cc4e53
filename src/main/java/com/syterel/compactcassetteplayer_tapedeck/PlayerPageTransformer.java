/*
 * Fades and pins pages during a ViewPager swipe. Each page's alpha comes from its scroll position.
 * The page with id flPlayer also gets a counter-translation, so it stays in place while it is less
 * than half a page from center.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PlayerPageTransformer implements ViewPager.PageTransformer {
    final ShowcaseActivity activity;

    public PlayerPageTransformer(ShowcaseActivity showcaseActivity) {
        this.activity = showcaseActivity;
    }

    // Pages outside [-1, 1] are hidden; the player page is shifted back while less than half off screen
    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        // Only the player page is translated; every other page changes only its alpha.
        boolean isPlayerPage = view.getId() == R.id.flPlayer;
        if (position < -1.0f) {
            view.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            view.setAlpha(1.0f);
            // Example: at position -0.3 the page is shifted right by 0.3 * width, which cancels
            // the pager's leftward offset.
            if (isPlayerPage && Math.abs(position) < 0.5d) {
                view.setTranslationX(width * (-position));
            }
        } else if (position <= 1.0f) {
            view.setAlpha(1.0f);
            if (isPlayerPage && Math.abs(position) < 0.5d) {
                view.setTranslationX((-position) * width);
            }
        } else {
            view.setAlpha(0.0f);
        }
    }
}
