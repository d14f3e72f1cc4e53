/*
 * Drives the playback service from outside the player page and checks the result in the deck's
 * track label, the broadcast playback state and the notification that is shown. Each test first
 * calls playAll, which launches the deck, presses Play all and lets a second pass so that Auto
 * Reverse is playing. The helpers then send media-button broadcasts, headset-plug intents,
 * notification pending intents or audio-focus changes. Each of these is followed by a run of the
 * deck, so the service can react before the asserts. The player field is filled by a
 * ShadowMediaPlayer create listener, so later checks can read its volume and whether it is
 * playing.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.MediaNotificationTask;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Playback driven from outside the app: the notification, the lock screen's media session,
 * media keys, headphones and other apps taking audio focus. Play all starts the sample library
 * by title: Auto Reverse, Capstan, Erase Head...
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class OutsideControlsTest {

	/**
	 * Set by playAll, which every test calls first, so the helpers below can use it without a null
	 * check.
	 */
	private Deck deck;
	/** The service's player, the last one it made. */
	private MediaPlayer player;

	/**
	 * The create listener is installed before launch so that it catches the player made when Play
	 * all starts the service.
	 */
	private void playAll() throws Exception {
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		deck = new Deck().launch();
		deck.click(R.id.btn_play_all);
		deck.run(1000);
	}

	private String title() {
		// The tests treat this label as the song the service has loaded now.
		return ((TextView) deck.view(R.id.labelTrack)).getText().toString();
	}

	private PlaybackState state() {
		// Read through PlaybackBroadcasts rather than the service, so it still answers after Stop
		// has ended the service and deck.service() is null.
		return PlaybackBroadcasts.getPlaybackState();
	}

	/** The notification shown, or null. */
	private Notification notification() {
		List<Notification> shown = shadowOf((NotificationManager) App.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// An empty list, as after a pause or with notifications switched off, gives null rather
		// than an exception.
		return shown.isEmpty() ? null : shown.get(0);
	}

	/** What the system sends for a press of a headset or Bluetooth key: down, then up. */
	private void key(int code) throws Exception {
		// Down and up go out as two separate broadcasts, and the 500 ms run afterwards gives the
		// service time to change song or state.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
		deck.run(500);
	}

	private void broadcast(Intent intent) throws Exception {
		// The intent is addressed to the app's own package, and run(0) lets the receivers' work
		// finish without adding any time.
		App.getInstance().sendBroadcast(intent.setPackage(App.getInstance().getPackageName()));
		deck.run(0);
	}

	private void plug(int state) throws Exception {
		// A state of 0 means unplugged and 1 means plugged. Unlike broadcast(), no package is set
		// on this intent.
		App.getInstance().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		deck.run(500);
	}

	@Test
	public void theNotificationShowsTheSongAndItsButtonsDriveTheService() throws Exception {
		playAll();
		Notification note = notification();
		assertEquals("Tape Deck", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Auto Reverse (playing)", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(note.getLargeIcon());
		assertEquals(3, note.actions.length);

		// The actions are previous, play/pause and next, at indexes 0, 1 and 2. Pressing 2 moves
		// Auto Reverse to Capstan, 0 moves back, and 1 pauses and removes the notification.
		note.actions[2].actionIntent.send();
		deck.run(500);
		assertEquals("Capstan", title());
		assertEquals("Capstan (playing)", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		notification().actions[0].actionIntent.send();
		deck.run(500);
		assertEquals("Auto Reverse", title());

		notification().actions[1].actionIntent.send();
		deck.run(500);
		assertEquals(PlaybackState.Paused, state());
		assertNull(notification());

		// The first notification's content intent still works after that notification has gone,
		// and it opens ShowcaseActivity.
		note.contentIntent.send();
		deck.run(0);
		assertEquals(ShowcaseActivity.class.getName(),
				shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SampleLibrary.closedItsArtCursors(MediaNotificationTask.class));
	}

	@Test
	public void theLockScreenGetsAMediaSessionWithTheSongAndTheButtons() throws Exception {
		playAll();
		Notification note = notification();
		assertEquals(Notification.MediaStyle.class.getName(), note.extras.getString(Notification.EXTRA_TEMPLATE));
		// All three actions appear in the compact view, and the sub text is the artist and the
		// album joined by a dash.
		assertArrayEquals(new int[] {0, 1, 2}, note.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
		assertEquals("The Reel Tones - Chrome Dioxide", note.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
		assertNotNull(note.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));

		// The next song's notification keeps the one session.
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(note.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION),
				notification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
	}

	/** Each setting takes effect with the next song's notification. */
	@Test
	public void theSettingsSwitchTheNotificationControlsOff() throws Exception {
		playAll();
		UserSettings.setNotificationControls(false);
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		Notification note = notification();
		assertEquals("Capstan (playing)", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Turning notification controls off drops the actions but keeps the MediaStyle template.
		assertNull(note.actions);
		assertEquals(Notification.MediaStyle.class.getName(), note.extras.getString(Notification.EXTRA_TEMPLATE));

		UserSettings.setLockScreenControls(false);
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		note = notification();
		assertEquals("Erase Head (playing)", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Turning lock screen controls off as well drops the template, but the notification itself
		// stays.
		assertNull(note.extras.getString(Notification.EXTRA_TEMPLATE));

		UserSettings.setUseNotifications(false);
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("High Bias", title());
		// With notifications off the song still moves on to the fourth, High Bias, but nothing is
		// shown.
		assertNull(notification());
	}

	@Test
	public void eachMediaKeyDrivesTheService() throws Exception {
		playAll();
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertEquals(PlaybackState.Paused, state());
		// HEADSETHOOK toggles playback the same way PLAY_PAUSE does.
		key(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals(PlaybackState.Playing, state());
		key(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("Capstan", title());
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("Auto Reverse", title());
		key(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(PlaybackState.Paused, state());
		key(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(PlaybackState.Playing, state());
		key(KeyEvent.KEYCODE_MEDIA_STOP);
		assertEquals(PlaybackState.Stopped, state());
		// Stop ends the service itself, not only playback.
		assertNull(deck.service());
	}

	@Test
	public void unpluggingPausesWithAToastWhileAutoPauseIsOn() throws Exception {
		playAll();
		// This broadcast is what the system sends when audio output becomes noisy, such as when
		// headphones are pulled.
		broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		assertEquals(PlaybackState.Paused, state());
		assertEquals(App.getInstance().getString(R.string.auto_pause_message), ShadowToast.getTextOfLatestToast());

		// Playback resumes before auto pause is switched off, so the second noisy broadcast meets
		// playing music and can be seen to leave it playing.
		key(KeyEvent.KEYCODE_MEDIA_PLAY);
		UserSettings.setAutoPause(false);
		broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		assertEquals(PlaybackState.Playing, state());
	}

	@Test
	public void pluggingInResumesPausedMusicWhileAutoPlayIsOn() throws Exception {
		playAll();
		key(KeyEvent.KEYCODE_MEDIA_PAUSE);
		// Unplugging leaves paused music paused, and only a plug with state 1 resumes it.
		plug(0);
		assertEquals(PlaybackState.Paused, state());
		plug(1);
		assertEquals(PlaybackState.Playing, state());

		key(KeyEvent.KEYCODE_MEDIA_PAUSE);
		UserSettings.setAutoPlay(false);
		// With auto play off, the same plug leaves the music paused.
		plug(1);
		assertEquals(PlaybackState.Paused, state());
	}

	@Test
	public void otherAppsTakingFocusDuckOrPauseTheMusicUntilTheyGiveItBack() throws Exception {
		playAll();
		AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// This is the listener from the service's last focus request, called directly below as if
		// another app had taken focus.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		float volume = shadowOf(player).getLeftVolume();
		// The volume must start above the 0.1 duck level, or the duck check below would prove
		// nothing.
		assertTrue(volume > 0.1f);

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// Ducking sets the volume to 0.1 and keeps the player playing.
		assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
		assertTrue(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);

		// A transient loss pauses the player. Regaining focus resumes it and restores the volume
		// it had before.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());
		assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);
		assertEquals(PlaybackState.Playing, state());
	}

	/** A player error releases the player; the service plays on, and the headset still works. */
	@Test
	public void afterAPlayerErrorTheHeadsetStillWorksAndStopStops() throws Exception {
		playAll();
		// A player error sets the broadcast state to Stopped.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		deck.run(0);
		assertEquals(PlaybackState.Stopped, state());

		// Winding with no player loaded: its release seeks nothing.
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_DOWN, -1);
		deck.run(1250);
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_UP, -1);
		deck.run(300);
		assertEquals(PlaybackState.Stopped, state());

		// Media play still starts playback after the error, and a plug after a pause still resumes
		// it.
		key(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(PlaybackState.Playing, state());
		key(KeyEvent.KEYCODE_MEDIA_PAUSE);
		plug(1);
		assertEquals(PlaybackState.Playing, state());
		key(KeyEvent.KEYCODE_MEDIA_STOP);
		assertEquals(PlaybackState.Stopped, state());
		assertNull(deck.service());
	}
}
