/*
 * Exercises playback through the player page's own keys, music bar, toggles and menu. Results are
 * checked in the track label, the broadcast state, the music bar position, the cassette view and
 * the saved settings. Every test starts with playAll. In the tests, tap is a short press that
 * skips, a touch with ACTION_DOWN and a later ACTION_UP holds a key to wind, and touchBar seeks.
 * Position asserts allow 500 to 1500 ms of slack because the deck keeps running while the service
 * reacts. The restart tests exit and destroy the activity and then launch a new Deck, so only the
 * saved settings carry the song, position and toggles across.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.Views.CassetteView;
import com.syterel.compactcassetteplayer_tapedeck.Views.MusicBar;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.preferences.RewindDirection;
import com.syterel.compactcassetteplayer_tapedeck.preferences.TransportState;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The player page's playback jobs, pressing the page's keys. Play all on the Songs tab starts
 * the sample library by title: Auto Reverse (4:17), Capstan, Erase Head, High Bias, Leader Tape,
 * Ninety Minutes, Pencil Rewind, Pinch Roller, Wow and Flutter (3:34).
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class PlaybackTest {

	/**
	 * The restart tests replace this with a new Deck once the old activity has been destroyed.
	 */
	private Deck deck;

	/**
	 * One second after Play all, Auto Reverse is about 1000 ms in, which the position asserts
	 * below count from.
	 */
	private void playAll() throws Exception {
		deck = new Deck().launch();
		deck.click(R.id.btn_play_all);
		deck.run(1000);
	}

	private String title() {
		return ((TextView) deck.view(R.id.labelTrack)).getText().toString();
	}

	private PlaybackState state() {
		return PlaybackBroadcasts.getPlaybackState();
	}

	private long position() {
		// The position is in milliseconds, as the asserts against 257000, the 4:17 length of Auto
		// Reverse, show.
		return ((MusicBar) deck.view(R.id.music_bar)).getPosition();
	}

	private CassetteView cassette() {
		return deck.view(R.id.cassette);
	}

	/** Seeks by touching the music bar at this fraction of its width. */
	private void touchBar(float fraction) throws Exception {
		MusicBar bar = deck.view(R.id.music_bar);
		// The x coordinate is a fraction of the bar's width. For example, 0.6 of 257000 ms is
		// about 154200 ms, which lies inside the 100000 to 200000 window checked below. A fraction
		// of 1f seeks to the end.
		deck.touch(R.id.music_bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction);
		deck.touch(R.id.music_bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction);
		// Down and up at the same x, then 200 ms for the seek to reach the service.
		deck.run(200);
	}

	@Test
	public void playKeyPausesAndPlays() throws Exception {
		playAll();
		assertEquals(PlaybackState.Playing, state());
		assertEquals(TransportState.Play, cassette().getReelState());

		// The song is about 21 s in when it is paused, and the pause saves a track position of at
		// least 20000 ms.
		deck.run(20000);
		deck.click(R.id.key_play);
		assertEquals(PlaybackState.Paused, state());
		// Pausing stops the reels as well as the music.
		assertEquals(TransportState.Stop, cassette().getReelState());
		assertTrue(UserSettings.getTrackPosition() >= 20000);

		deck.click(R.id.key_play);
		assertEquals(PlaybackState.Playing, state());
		assertEquals("Auto Reverse", title());
	}

	@Test
	public void quickTapsSkipToTheNextAndPreviousSong() throws Exception {
		playAll();
		deck.tap(R.id.key_fwd);
		deck.run(500);
		assertEquals("Capstan", title());
		assertEquals(PlaybackState.Playing, state());

		deck.tap(R.id.key_rwd);
		deck.run(500);
		assertEquals("Auto Reverse", title());

		// More than 10 s in, previous restarts the song.
		deck.run(15000);
		deck.tap(R.id.key_rwd);
		deck.run(500);
		assertEquals("Auto Reverse", title());
		// After the 500 ms run the song is back under 2000 ms.
		assertTrue(position() < 2000);
		assertEquals(PlaybackState.Playing, state());
	}

	@Test
	public void holdingFwdWindsThenResumesAtTheWoundPosition() throws Exception {
		playAll();
		deck.run(2000);
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_DOWN, -1);
		// The pause sent on the press is not announced, so the deck does not flicker to Paused.
		deck.run(100);
		assertEquals(PlaybackState.Playing, state());
		deck.run(1150);
		assertEquals(PlaybackState.Rewinding, state());
		assertEquals(TransportState.Rewind, cassette().getReelState());
		assertEquals(RewindDirection.Forward, cassette().getRewindDirection());
		long wound = position();
		// The song is about 3 s in when the hold starts, and within about 1.25 s of winding it
		// passes 25000 ms, so winding moves far faster than play.
		assertTrue(wound > 25000);

		deck.touch(R.id.key_fwd, MotionEvent.ACTION_UP, -1);
		deck.run(300);
		assertEquals(PlaybackState.Playing, state());
		assertEquals("Auto Reverse", title());
		// On release the same song plays on, within 1500 ms of where the wind reached.
		assertTrue(Math.abs(position() - wound) < 1500);
	}

	@Test
	public void nextFromOutsideWhileWindingLoadsTheNextSongAndTheReleasePlaysIt() throws Exception {
		playAll();
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_DOWN, -1);
		deck.run(1250);
		assertEquals(PlaybackState.Rewinding, state());
		// What the headset's and the widget's next send.
		com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands.sendAction(
				"com.syterel.compactcassetteplayer_tapedeck.NEXT");
		deck.run(300);
		// The title changes while the key is still held, and the release then plays Capstan
		// instead of winding back into Auto Reverse.
		assertEquals("Capstan", title());

		deck.touch(R.id.key_fwd, MotionEvent.ACTION_UP, -1);
		deck.run(300);
		assertEquals(PlaybackState.Playing, state());
		assertEquals("Capstan", title());
	}

	@Test
	public void theMusicBarSeeksAndTheTapeFollows() throws Exception {
		playAll();
		touchBar(0.6f);
		long position = position();
		assertTrue(position > 100000 && position < 200000);
		// The cassette's tape time follows the seek to within 500 ms.
		assertTrue(Math.abs(cassette().getCurrentTimePosition() - position) < 500);
		assertEquals(PlaybackState.Playing, state());
	}

	@Test
	public void repeatOffStopsAtTheEndAndIsRemembered() throws Exception {
		playAll();
		// Repeat is on by default, so one click turns it off.
		deck.click(R.id.tgl_repeat);
		assertFalse(UserSettings.isContinuous());
		// Eight skips from Auto Reverse reach the ninth and last song.
		for (int i = 0; i < 8; i++) {
			deck.tap(R.id.key_fwd);
			deck.run(300);
		}
		assertEquals("Wow and Flutter", title());
		// Next at the end does nothing without repeat.
		deck.tap(R.id.key_fwd);
		deck.run(300);
		assertEquals("Wow and Flutter", title());

		// A seek to the end with repeat off lets the song finish, and playback then stops instead
		// of wrapping.
		touchBar(1f);
		deck.run(2000);
		assertEquals(PlaybackState.Stopped, state());
	}

	@Test
	public void playAfterTheListEndedStartsTheLastSongAgain() throws Exception {
		playAll();
		// Previous from the first song wraps to the last while repeat is still on.
		deck.tap(R.id.key_rwd);
		deck.run(300);
		assertEquals("Wow and Flutter", title());
		deck.click(R.id.tgl_repeat);
		touchBar(1f);
		deck.run(2000);
		assertEquals(PlaybackState.Stopped, state());

		// Play after the list ended restarts the last song from its start, so it is under 1500 ms
		// in after a one-second run.
		deck.click(R.id.key_play);
		deck.run(1000);
		assertEquals(PlaybackState.Playing, state());
		assertEquals("Wow and Flutter", title());
		assertTrue(position() < 1500);
	}

	@Test
	public void endOfTrackPlaysTheNextSongAndRepeatWraps() throws Exception {
		playAll();
		// Seeking to the end and then running 2 s lets the song finish and the next one start.
		touchBar(1f);
		deck.run(2000);
		assertEquals("Capstan", title());
		assertEquals(PlaybackState.Playing, state());

		// Repeat is on by default: previous from the first song wraps to the last, next from the
		// last to the first.
		deck.tap(R.id.key_rwd);
		deck.run(300);
		// The first previous goes from Capstan to Auto Reverse, and the second wraps to Wow and
		// Flutter.
		deck.tap(R.id.key_rwd);
		deck.run(300);
		assertEquals("Wow and Flutter", title());
		deck.tap(R.id.key_fwd);
		deck.run(300);
		assertEquals("Auto Reverse", title());
	}

	@Test
	public void shuffleNextIsRandomAndPreviousWalksBackTheHistory() throws Exception {
		playAll();
		deck.click(R.id.tgl_shuffle);
		assertTrue(UserSettings.isShuffle());
		List<String> played = new ArrayList<>();
		played.add(title());
		for (int i = 0; i < 3; i++) {
			deck.tap(R.id.key_fwd);
			deck.run(300);
			played.add(title());
		}
		// Of the four titles played, the current one is removed, which leaves the start song at
		// index 0 and the first two shuffle picks at 1 and 2.
		String current = played.remove(3);
		// The first song played before shuffle went on, so only the later ones are in the history;
		// with none but the current one, previous stays where it is.
		String expected = current;
		// The loop walks back from index 2 to 1 while the pick equals the current song. For
		// example, with played [Auto Reverse, X, Y] and current Z it expects Y. If Y equals Z it
		// expects X, and if X equals Z as well it expects Z.
		for (int i = 2; i >= 1 && expected.equals(current); i--)
			expected = played.get(i);

		deck.tap(R.id.key_rwd);
		deck.run(300);
		assertEquals(expected, title());
	}

	@Test
	public void theDeckShowsTheSongTheServicePlays() throws Exception {
		playAll();
		deck.run(5000);
		assertEquals("Auto Reverse", title());
		assertEquals("The Reel Tones", ((TextView) deck.view(R.id.labelArtist)).getText().toString());
		assertEquals("Chrome Dioxide", ((TextView) deck.view(R.id.labelAlbum)).getText().toString());
		assertTrue(SampleLibrary.closedItsArtCursors(PlayerAlbumArtLoader.class));
		// The default label writing is the artist and year.
		assertEquals("The Reel Tones '87", cassette().getCassetteLabel());
		// 257000 ms is the 4:17 length of Auto Reverse.
		assertEquals(257000, cassette().getMaxTimeLength());
		assertEquals(TransportState.Play, cassette().getReelState());
		// The one second from playAll plus five more puts the song near 6000 ms.
		assertTrue(Math.abs(position() - 6000) < 500);
	}

	@Test
	public void exitStopsPlaybackAndSavesThePosition() throws Exception {
		playAll();
		deck.run(15000);
		NotificationManager notifications = (NotificationManager) deck.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is shown while the song plays, and exit must remove it and save
		// at least the 15 s reached.
		assertEquals(1, shadowOf(notifications).size());

		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.run(0);
		assertEquals(PlaybackState.Stopped, state());
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(UserSettings.getTrackPosition() >= 15000);
	}

	@Test
	public void leavingWhilePausedStops() throws Exception {
		playAll();
		deck.click(R.id.key_play);
		// Stopping the activity while the music is paused ends in Stopped.
		deck.controller.pause().stop();
		deck.run(0);
		assertEquals(PlaybackState.Stopped, state());
	}

	@Test
	public void aRestartBringsBackTheSongPositionListCassetteAndToggles() throws Exception {
		playAll();
		deck.tap(R.id.key_fwd);
		// Capstan is left 30 s in, paused and with shuffle on, and each of these is checked again
		// after the restart.
		deck.run(30000);
		deck.click(R.id.key_play);
		deck.click(R.id.tgl_shuffle);
		int cassetteId = cassette().getCassetteInfo().getId();
		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.controller.pause().stop().destroy();
		deck.run(0);

		deck = new Deck().launch();
		deck.run(500);
		assertEquals("Capstan", title());
		assertEquals(PlaybackState.Paused, state());
		// The position comes back within 1500 ms of the 30000 ms it was paused at.
		assertTrue(Math.abs(position() - 30000) < 1500);
		assertEquals(cassetteId, cassette().getCassetteInfo().getId());
		assertTrue(((ToggleButton) deck.view(R.id.tgl_shuffle)).isChecked());
		// The saved playlist still holds all nine songs.
		assertEquals(9, new PlaylistDatabase(deck.activity).load().size());
	}

	@Test
	public void holdingRwdWhilePausedWindsBackAndStaysPaused() throws Exception {
		playAll();
		touchBar(0.5f);
		deck.click(R.id.key_play);
		long paused = position();
		deck.touch(R.id.key_rwd, MotionEvent.ACTION_DOWN, -1);
		deck.run(1250);
		assertEquals(PlaybackState.Rewinding, state());
		assertEquals(RewindDirection.Backward, cassette().getRewindDirection());
		long wound = position();
		// Half of 257000 ms is 128500 ms, and about 1.25 s of winding back must lose more than
		// 25000 ms of that.
		assertTrue(wound < paused - 25000);

		deck.touch(R.id.key_rwd, MotionEvent.ACTION_UP, -1);
		deck.run(300);
		// The release leaves the deck paused and near the wound position.
		assertEquals(PlaybackState.Paused, state());
		assertTrue(Math.abs(position() - wound) < 1500);
	}

	@Test
	public void aSeekBelowTenSecondsGoesToTheStart() throws Exception {
		playAll();
		deck.run(30000);
		// 0.02 of 257000 ms is about 5140 ms, which is under ten seconds, so the seek goes to the
		// start.
		touchBar(0.02f);
		assertTrue(position() < 500);
	}

	@Test
	public void aStaleSavedTrackIsNotLoaded() throws Exception {
		playAll();
		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.controller.pause().stop().destroy();
		// The song saved at position 1 is no longer the one there.
		UserSettings.setTrackOrderId(1);
		UserSettings.setTrackMusicId(999);

		deck = new Deck().launch();
		deck.click(R.id.key_play);
		deck.run(500);
		// The saved music id no longer matches the song at order 1, so play neither starts
		// playback nor loads Capstan.
		assertNotEquals(PlaybackState.Playing, state());
		assertNotEquals("Capstan", title());
	}

	@Test
	public void aToggleFromOutsideResumesTheSavedSongWhereItStopped() throws Exception {
		playAll();
		deck.run(40000);
		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.run(0);

		// What the widget's and headset's toggle sends to a service with no song yet.
		com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands.sendAction(
				"com.syterel.compactcassetteplayer_tapedeck.TOGGLE_PLAYBACK");
		deck.run(500);
		assertEquals(PlaybackState.Playing, state());
		// With the 40 s run plus the one second from playAll, exit saved about 41000 ms, and the
		// toggle resumes near there without the deck being launched again.
		assertTrue(Math.abs(position() - 41000) < 1500);
	}
}
