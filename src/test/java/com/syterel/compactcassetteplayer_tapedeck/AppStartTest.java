/*
 * Launches the showcase activity under Robolectric with the sample app and checks the first
 * screen. The pager must hold three pages and open on the middle one, the player frame must be
 * shown, and the play key must read "Play".
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Deck.SampleApp.class)
public class AppStartTest {

	@Test
	public void startsOnThePlayerPageOfThreePages() {
		ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
		// Runs the main-looper work posted during setup, so the assertions see the activity's
		// finished state.
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.flPlayer).isShown());
		assertEquals("Play", ((TextView) activity.findViewById(R.id.key_play)).getText().toString());
	}
}
