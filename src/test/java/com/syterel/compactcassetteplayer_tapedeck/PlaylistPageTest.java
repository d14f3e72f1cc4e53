/*
 * Robolectric tests for the playlist page's Playlist tab, its Save name box, its Load picker and
 * the swiping between its tabs. Every test drives the app through a Deck: it taps rows, buttons
 * and dialog answers, then lets the looper run so the service and the views catch up. Results are
 * checked in three places: the shown list, the song the player page reports through playing(), and
 * what PlaylistDatabase or UserSettings stored. The deck field holds the page a test is on. Most
 * tests first call playAll, so they start from nine queued songs with Auto Reverse playing.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Playlist tab of the playlist page, its name box and its playlist picker. Most tests start
 * from Play all on the Songs tab, which lists the sample library by title: Auto Reverse, Capstan,
 * Erase Head, High Bias, Leader Tape, Ninety Minutes, Pencil Rewind, Pinch Roller, Wow and Flutter.
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class PlaylistPageTest {

	/**
	 * The page under test, set by playAll or playlistPage at the start of each test.
	 */
	private Deck deck;

	/** Opens the playlist page from the menu, on this tab. */
	static Deck playlistPage(int tab) throws Exception {
		// Launches the app, opens the page from the options menu and runs the looper for a second
		// so the pager is built. Tab 0 is never switched to, so with 0 the page stays on the tab
		// it opens with.
		Deck deck = new Deck().launch();
		shadowOf(deck.activity).clickMenuItem(R.id.action_playlist);
		deck.run(1000);
		if (tab != 0)
			deck.tab(tab);
		return deck;
	}

	/** The song the player page shows playing, null when nothing plays. */
	static String playing() {
		// Any state other than Playing counts as nothing playing, including paused.
		if (PlaybackBroadcasts.getPlaybackState() != PlaybackState.Playing)
			return null;
		// Reads the player fragment's track label rather than the playlist, so it reports what the
		// service is playing.
		return ((TextView) SharedRegistry.getPlayerFragment().getView().findViewById(R.id.labelTrack)).getText().toString();
	}

	/** The whole library queued with Play all on the Songs tab, then back on the Playlist tab. */
	private void playAll() throws Exception {
		// Tab 1 is the Songs tab. There, Play all queues the library in title order and starts
		// Auto Reverse. The one-second run lets playback begin before the test returns to tab 0.
		deck = playlistPage(1);
		deck.press(R.id.btn_play_all);
		deck.run(1000);
		deck.tab(0);
	}

	private List<String> titles() {
		// The track labels of the shown list, in row order.
		return deck.rows(R.id.labelTrack);
	}

	private boolean enabled(int id) {
		return deck.shown(id).isEnabled();
	}

	private boolean highlighted(int row) {
		// A row counts as highlighted only when its background is a ColorDrawable in the
		// selected-track theme colour.
		return ((ColorDrawable) Deck.rowView(deck.list(), row).getBackground()).getColor() == ThemeColors.colorSelectedTrack;
	}

	/** Saves a named playlist of an album's songs, as Save would have. */
	private void saveAlbum(String name, int albumId) {
		// Writes the album straight to the database, bypassing the page, so the Load picker has a
		// saved list to offer. The album's songs are loaded at LoadDepth.DEEP before they are
		// saved.
		new PlaylistDatabase(App.getContext()).saveAs(MediaLibrary.songsOf(App.getContext().getContentResolver(),
				ContentScope.ContentByAlbum, albumId).load(LoadDepth.DEEP), name);
	}

	@Test
	public void tappingARowPlaysThatSongAndHighlightsIt() throws Exception {
		playAll();
		assertEquals("Auto Reverse", playing());
		assertTrue(highlighted(0));

		// In title order, row 4 is Leader Tape. The run lets the tap reach the service before the
		// checks.
		deck.row(4);
		deck.run(1000);
		assertEquals("Leader Tape", playing());
		assertTrue(highlighted(4));
		assertFalse(highlighted(0));
	}

	@Test
	public void removeAsksThenTakesTheSongOutForGood() throws Exception {
		playAll();
		// Row 1 is Capstan. The dialog names the song before anything is removed, and Cancel
		// leaves all nine songs.
		deck.rowButton(1);
		assertEquals("Remove \"Capstan\" from the playlist?", ((TextView) deck.shown(R.id.txt_message)).getText().toString());
		deck.press(R.id.negative_button);
		assertEquals(9, titles().size());

		deck.rowButton(1);
		deck.press(R.id.positive_button);
		// After Yes, Erase Head moves up into row 1 and the list holds eight songs.
		assertEquals(Arrays.asList("Auto Reverse", "Erase Head", "High Bias"), titles().subList(0, 3));
		assertEquals(8, titles().size());
		// The song that plays keeps its highlight; the list is stored when the app leaves the screen.
		assertTrue(highlighted(0));
		List<String> shown = titles();
		// The list is stored only once the activity is paused, stopped and destroyed, so the
		// database is read after destroy.
		deck.controller.pause().stop().destroy();
		List<String> stored = new ArrayList<>();
		for (SongInfo song : new PlaylistDatabase(App.getContext()).load())
			stored.add(song.getTitle());
		assertEquals(shown, stored);
	}

	@Test
	public void clearEmptiesTheListAndDisablesClearAndSave() throws Exception {
		playAll();
		assertTrue(enabled(R.id.btn_clear) && enabled(R.id.btn_save));
		// Clear also asks first, and only Yes empties the list. Both buttons that need songs are
		// then disabled.
		deck.press(R.id.btn_clear);
		deck.press(R.id.positive_button);
		assertEquals(0, deck.list().getAdapter().getCount());
		assertFalse(enabled(R.id.btn_clear));
		assertFalse(enabled(R.id.btn_save));
	}

	@Test
	public void saveStoresTheListUnderTheTypedNameAndAnEmptyNameNothing() throws Exception {
		playAll();
		// Nothing is saved yet, so Load starts out disabled.
		assertFalse(enabled(R.id.btn_load));
		deck.press(R.id.btn_save);
		// deck.next() is the name box opened by Save. It starts empty, and OK with an empty name
		// stores no playlist and leaves Load disabled.
		Deck box = deck.next();
		assertEquals("", ((TextView) box.shown(R.id.edit_value)).getText().toString());
		box.press(R.id.positive_button);
		box.back();
		assertEquals(0, new PlaylistDatabase(App.getContext()).getCount());
		assertFalse(enabled(R.id.btn_load));

		deck.press(R.id.btn_save);
		box = deck.next();
		((TextView) box.shown(R.id.edit_value)).setText("Road Trip");
		box.press(R.id.positive_button);
		box.back();
		// The list is saved under the typed name with all nine songs, and that enables Load.
		List<PlaylistInfo> saved = new PlaylistDatabase(App.getContext()).getPlaylists();
		assertEquals(1, saved.size());
		assertEquals("Road Trip", saved.get(0).getName());
		assertEquals(9, saved.get(0).getTrackCount());
		assertTrue(enabled(R.id.btn_load));

		// The list now goes by that name, which the name box offers next time.
		deck.press(R.id.btn_save);
		box = deck.next();
		assertEquals("Road Trip", ((TextView) box.shown(R.id.edit_value)).getText().toString());
	}

	@Test
	public void loadReplacesTheListAndPlaysItsFirstSongAndCancelLeavesAll() throws Exception {
		// Album 2001 is expected to hold three songs: Leader Tape, Ninety Minutes and Pencil
		// Rewind. It is saved before the page opens so the picker lists it.
		saveAlbum("Side A", 2001);
		playAll();
		deck.press(R.id.btn_load);
		Deck picker = deck.next();
		assertEquals(Arrays.asList("Side A"), picker.rows(R.id.lbl_name));
		assertEquals(Arrays.asList("3 songs"), picker.rows(R.id.lbl_tracks));
		// Cancel leaves the nine-song list as it was and the current song still playing.
		picker.press(R.id.negative_button);
		picker.back();
		assertEquals(9, titles().size());
		assertEquals("Auto Reverse", playing());
		assertTrue(enabled(R.id.btn_load));

		deck.press(R.id.btn_load);
		picker = deck.next();
		// Picking row 0 replaces the list with Side A's three songs and starts the first one. The
		// run lets that song begin.
		picker.row(0);
		picker.back();
		deck.run(1000);
		assertEquals(Arrays.asList("Leader Tape", "Ninety Minutes", "Pencil Rewind"), titles());
		assertEquals("Leader Tape", playing());
		assertTrue(highlighted(0));
	}

	@Test
	public void thePickersDeleteButtonRemovesThatSavedList() throws Exception {
		saveAlbum("Side A", 2001);
		saveAlbum("Chrome", 2002);
		// Tab 0 without Play all: the saved lists alone are enough to enable Load.
		deck = playlistPage(0);
		deck.press(R.id.btn_load);
		Deck picker = deck.next();
		// Saved lists appear in the order they were saved, each with its song count.
		assertEquals(Arrays.asList("Side A", "Chrome"), picker.rows(R.id.lbl_name));
		assertEquals(Arrays.asList("3 songs", "2 songs"), picker.rows(R.id.lbl_tracks));
		// A row's button deletes that list after Yes, from both the picker and the database.
		picker.rowButton(0);
		picker.press(R.id.positive_button);
		assertEquals(Arrays.asList("Chrome"), picker.rows(R.id.lbl_name));
		assertEquals(1, new PlaylistDatabase(App.getContext()).getCount());
		// The picker stays open for another choice; with none left, Cancel leaves Load disabled.
		assertFalse(picker.activity.isFinishing());
		picker.rowButton(0);
		picker.press(R.id.positive_button);
		// The second delete empties the picker. Cancel then closes it with nothing left to load.
		assertEquals(0, ((ListView) picker.view(R.id.list)).getAdapter().getCount());
		picker.press(R.id.negative_button);
		picker.back();
		assertFalse(enabled(R.id.btn_load));
	}

	@Test
	public void theTabsFollowTapsAndSwipesAndTheLastOneIsRemembered() throws Exception {
		// Tab 3 opens on the artists, listed by name.
		deck = playlistPage(3);
		ViewPager tabs = (ViewPager) SharedRegistry.getPlaylistPagerFragment().getView().findViewById(R.id.pager);
		assertEquals(3, tabs.getCurrentItem());
		assertEquals(Arrays.asList("Dolby and Noise", "Marta Quill", "The Reel Tones"), deck.rows(R.id.labelName));

		// A quick swipe from right to left goes on to the Folders tab.
		long now = SystemClock.uptimeMillis();
		// The swipe runs along the pager's vertical middle.
		float y = tabs.getHeight() / 2f;
		// Four points step from 90 % down to 10 % of the width: 80 % of the width crossed in 60
		// ms.
		float[] xs = { tabs.getWidth() * 0.9f, tabs.getWidth() * 0.7f, tabs.getWidth() * 0.4f, tabs.getWidth() * 0.1f };
		for (int i = 0; i < xs.length; i++) {
			// The first point is DOWN, the last is UP and the points between are MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one down time, and each is stamped 20 ms after the one before.
			// After dispatch, recycle returns the event to MotionEvent's pool.
			MotionEvent event = MotionEvent.obtain(now, now + 20 * i, action, xs[i], y, 0);
			tabs.dispatchTouchEvent(event);
			event.recycle();
		}
		deck.run(1000);
		assertEquals(4, tabs.getCurrentItem());
		assertTrue(deck.rows(R.id.labelName).contains("Side A Stories"));

		// Tearing down the activity stores the tab in view. run(0) lets whatever the teardown
		// posted finish before PagePlaylist is read.
		deck.controller.pause().stop().destroy();
		deck.run(0);
		assertEquals(4, UserSettings.getPagePlaylist());
		// A fresh launch reopens the playlist pager on tab 4, the Folders tab, and nothing plays
		// because no song was started.
		deck = new Deck().launch();
		assertEquals(4, ((ViewPager) SharedRegistry.getPlaylistPagerFragment().getView().findViewById(R.id.pager)).getCurrentItem());
		assertNull(playing());
	}
}
