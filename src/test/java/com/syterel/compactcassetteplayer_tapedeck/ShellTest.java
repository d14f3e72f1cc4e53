/*
 * Drives the launched app through Robolectric to check its shell. It covers moving the main pager
 * by swipe, deck keys, back presses and menu items, the settings tab and keep-screen-on flag kept
 * across restarts, the rate-us dialog tied to the start counter, the error activity started by
 * ErrorBox, and where the ad view sits. Each test launches its own Deck into the deck field, which
 * every helper reads; restart swaps that field for a fresh launch, so later checks see only what
 * the app saved before closing.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The app's shell: the three pages and the ways between them, the options menu, the window flag,
 * the rate-us prompt, the error box and the ad's place.
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class ShellTest {

	private Deck deck;

	/**
	 * Index 0 is the settings page, 1 the deck and 2 the playlist, as the menu and back-key checks
	 * below show.
	 */
	private int page() {
		return ((ViewPager) deck.view(R.id.pager)).getCurrentItem();
	}

	/**
	 * Takes the view id of any nested ViewPager, such as the settings pager, not a position.
	 */
	private int tab(int pager) {
		return ((ViewPager) deck.view(pager)).getCurrentItem();
	}

	/** A finger dragged across the main pager, from and to these fractions of its width. */
	private void swipe(float from, float to) throws Exception {
		View pager = deck.view(R.id.pager);
		long down = SystemClock.uptimeMillis();
		// Eleven events 20 ms apart: step 0 is the down, step 10 the up, steps 1 to 9 moves, so
		// the drag lasts 200 ms.
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + step * 20, action,
					pager.getWidth() * (from + (to - from) * step / 10f), pager.getHeight() / 2f, 0);
			pager.dispatchTouchEvent(event);
			event.recycle();
		}
		// Gives the pager time to finish settling on its new page before page() is read.
		deck.run(1000);
	}

	/** Leaves the app and starts it again. */
	private void restart() throws Exception {
		// The old activity is taken down in lifecycle order, and run(0) lets work posted while
		// closing finish before the new launch.
		deck.controller.pause().stop().destroy();
		deck.run(0);
		deck = new Deck().launch();
		deck.run(500);
	}

	private DialogFragment rateUs() {
		// Null while the dialog fragment is not added, which is how the tests check it was never
		// shown or was dismissed.
		return (DialogFragment) ((FragmentActivity) deck.activity).getSupportFragmentManager().findFragmentByTag("rateUsDialog");
	}

	@Test
	public void swipingAndTheArrowKeysMoveBetweenThePagesAndTheDeckRestsAside() throws Exception {
		deck = new Deck().launch();
		deck.click(R.id.btn_play_all);
		deck.run(1000);
		assertEquals(1, page());
		View cassette = deck.view(R.id.cassette);
		// While playing on the deck page the cassette redraws often; on the settings page it drops
		// to about once a second (1 within a delta of 1).
		assertTrue(Deck.redrawsPerSecond(cassette) > 10);

		swipe(0.2f, 0.9f);
		assertEquals(0, page());
		assertTrue(deck.view(R.id.settings_pager).isShown());
		assertEquals(1, Deck.redrawsPerSecond(cassette), 1);
		swipe(0.9f, 0.2f);
		assertEquals(1, page());
		assertTrue(Deck.redrawsPerSecond(cassette) > 10);
		swipe(0.9f, 0.2f);
		assertEquals(2, page());

		// Back from the playlist returns to the deck, so each key press below starts from page 1.
		deck.activity.onBackPressed();
		deck.run(500);
		deck.click(R.id.key_prev);
		assertEquals(0, page());
		deck.activity.onBackPressed();
		deck.run(500);
		deck.click(R.id.key_next);
		assertEquals(2, page());
		deck.activity.onBackPressed();
		deck.run(500);
		assertEquals(1, page());
		// Back on the deck page, not on a side page, is the one that finishes the activity.
		assertFalse(deck.activity.isFinishing());
		deck.activity.onBackPressed();
		assertTrue(deck.activity.isFinishing());
	}

	@Test
	public void theOptionsMenuOpensTheSettingsAndThePlaylistAndExits() throws Exception {
		deck = new Deck().launch();
		shadowOf(deck.activity).clickMenuItem(R.id.action_settings);
		deck.run(500);
		assertEquals(0, page());
		// The settings open on tab 0 no matter which tab was last shown.
		assertEquals(0, tab(R.id.settings_pager));
		deck.tab(2);
		deck.activity.onBackPressed();
		deck.run(500);

		shadowOf(deck.activity).clickMenuItem(R.id.action_playlist);
		deck.run(500);
		deck.tab(3);
		deck.activity.onBackPressed();
		deck.run(500);
		shadowOf(deck.activity).clickMenuItem(R.id.action_playlist);
		deck.run(500);
		assertEquals(2, page());
		// The pager beside the shown tab strip is the playlist's; it is back on tab 0 though tab 3
		// was picked before.
		assertEquals(0, ((ViewPager) ((View) deck.shown(R.id.sliding_tabs).getParent()).findViewById(R.id.pager)).getCurrentItem());
		deck.activity.onBackPressed();
		deck.run(500);
		// The cover and the labels lead to the playlist too, as does the menu.
		deck.click(R.id.label_layout);
		deck.run(500);
		assertEquals(2, page());

		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		assertTrue(deck.activity.isFinishing());
	}

	@Test
	public void theSettingsTabShownLastComesBackOnTheNextStart() throws Exception {
		deck = new Deck().launch();
		// A fresh launch shows settings tab 3; tapping the VU meter jumps the settings pager to
		// tab 1.
		assertEquals(3, tab(R.id.settings_pager));
		deck.click(R.id.vumeter);
		deck.run(500);
		assertEquals(1, tab(R.id.settings_pager));
		restart();
		assertEquals(1, page());
		assertEquals(1, tab(R.id.settings_pager));
	}

	@Test
	public void keepScreenOnHoldsTheWindowOnFromTheStart() throws Exception {
		deck = new Deck().launch();
		assertFalse(shadowOf(deck.activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		UserSettings.setKeepScreenOn(true);
		restart();
		assertTrue(shadowOf(deck.activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

	@Test
	public void theRateUsPromptShowsOnEveryFifteenthStartUntilRated() throws Exception {
		// Each launch adds one to the count, so 13 becomes 14 here and 15 on the restart, the
		// first start that prompts.
		UserSettings.setLoadingCount(13);
		deck = new Deck().launch();
		assertEquals(14, UserSettings.getLoadingCount());
		assertNull(rateUs());
		restart();
		assertTrue(rateUs().getDialog().isShowing());
		deck.press(R.id.negative_button);
		assertNull(rateUs());
		assertFalse(UserSettings.isRated());

		// 29 plus one start is 30, the next multiple of 15.
		UserSettings.setLoadingCount(29);
		restart();
		deck.press(R.id.positive_button);
		assertNull(rateUs());
		// Read straight from the "UserSettings" preferences file, so the rated flag is seen as
		// stored, not as cached.
		assertTrue(App.getInstance().getSharedPreferences("UserSettings", 0).getBoolean("Rated", false));
		Intent store = shadowOf(deck.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + App.getInstance().getPackageName()), store.getData());

		// 44 becomes 45, a prompting count, but no dialog shows once rated.
		UserSettings.setLoadingCount(44);
		restart();
		assertNull(rateUs());
		// At the top of the count it wraps round to 2 and goes on.
		UserSettings.setLoadingCount(Long.MAX_VALUE - 1);
		restart();
		assertEquals(2, UserSettings.getLoadingCount());
	}

	@Test
	public void aCaughtErrorOpensTheErrorBox() throws Exception {
		deck = new Deck().launch();
		ErrorBox.show(new IllegalStateException("Tape jammed"));
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(ErrorBoxActivity.class.getName(), intent.getComponent().getClassName());
		// ErrorBox starts the activity from the application context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ErrorBoxActivity box = Robolectric.buildActivity(ErrorBoxActivity.class, intent).setup().get();
		assertEquals(box.getString(R.string.error_title), ((TextView) box.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("java.lang.IllegalStateException: Tape jammed", ((TextView) box.findViewById(R.id.txt_message)).getText().toString());
		// The details hold the stack trace, whose frames include this test class.
		assertTrue(((TextView) box.findViewById(R.id.txt_details)).getText().toString().contains("ShellTest"));
		box.findViewById(R.id.positive_button).performClick();
		assertTrue(box.isFinishing());

		ErrorBox.showWithAction(new RuntimeException(), "Saving the playlist", false);
		box = Robolectric.buildActivity(ErrorBoxActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
		// With an action given, its text replaces the default error title.
		assertEquals("Saving the playlist", ((TextView) box.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void theAdStandInSitsUnderThePagesUntilTheAppCloses() throws Exception {
		deck = new Deck().launch();
		View ad = deck.view(R.id.adView);
		ViewGroup root = deck.view(R.id.root_layout);
		assertTrue(ad.isShown());
		// The ad fills the strip between the pager's bottom and the root's bottom.
		assertEquals(deck.view(R.id.pager).getBottom(), ad.getTop());
		assertEquals(root.getHeight(), ad.getBottom());
		// 50 dp converted to pixels with the screen density and rounded.
		assertEquals(Math.round(50 * deck.activity.getResources().getDisplayMetrics().density), ad.getHeight());
		deck.controller.pause().stop().destroy();
		// Destroying the activity detaches the ad view from its parent.
		assertNull(ad.getParent());
		assertNotNull(root);
	}
}
