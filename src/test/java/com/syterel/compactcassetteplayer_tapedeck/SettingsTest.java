/*
 * Robolectric tests for the Settings tab's checkboxes and choice dialogs, and for the Views,
 * Cassettes and Volume tabs of the settings pager. Each test changes a setting through a Deck and
 * checks three things: the UserSettings preferences file as stored, what the screen shows, and the
 * effect on the service's MediaPlayer, the audio effects, the window or the home-screen widget.
 * The two nested shadows answer equalizer and bass boost queries as a phone would. Only the
 * equalizer test installs them, through @Config. playAll records every MediaPlayer the app
 * creates, so tests can check the first player's volume and count players.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.Preference;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_tapedeck.Views.CassetteView;
import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.QualityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The settings page's Settings tab: its checkboxes and its dialogs. Play all starts the sample
 * library by title: Auto Reverse (The Reel Tones, Chrome Dioxide, 1987), Capstan, Erase Head...
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class SettingsTest {

	/**
	 * Preference keys listed in the same order as the stored keys in
	 * eachCheckboxIsStoredAndShownTickedOnReturn. Entry i here must name the same setting as entry
	 * i there.
	 */
	private static final String[] CHECKBOXES = {"chk_notification_controls", "chk_notifications", "chk_rewind",
			"chk_rewind_sound_fx", "chk_auto_pause", "chk_auto_play", "chk_lock_screen_controls",
			"chk_keep_screen_on", "chk_setup_system_volume", "chk_album_covers"};

	/**
	 * An equalizer as a phone has one: Robolectric's answers five bands but no level range and no
	 * presets; this one also answers a range of -15 to 15 dB and two presets.
	 */
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends ShadowEqualizer {
		/**
		 * Canned answers keyed by the parameter's bytes. ByteBuffer equality compares the
		 * remaining content, so a request wrapping the same bytes finds its entry.
		 */
		private static final Map<ByteBuffer, ByteBuffer> DEVICE = new HashMap<>();

		static {
			// Key {1} answers two shorts, -1500 and 1500, which is the -15 to 15 dB range named
			// above.
			answer(new int[] {1}, AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
					AudioEffect.shortToByteArray((short) 1500)));
			// Key {7} answers the short 2, matching the two preset names below.
			answer(new int[] {7}, AudioEffect.shortToByteArray((short) 2));
			// Each preset name ends in a zero byte. The letters are ASCII, so the platform charset
			// in getBytes encodes them the same way.
			answer(new int[] {8, 0}, "Flat\0".getBytes());
			answer(new int[] {8, 1}, "Rock\0".getBytes());
		}

		/**
		 * Builds the key by appending each int of the parameter as bytes, so {8, 1} gives eight
		 * bytes. A repeated key would overwrite the earlier answer.
		 */
		private static void answer(int[] parameter, byte[] value) {
			byte[] key = new byte[0];
			for (int part : parameter)
				key = AudioEffect.concatArrays(key, AudioEffect.intToByteArray(part));
			DEVICE.put(ByteBuffer.wrap(key), ByteBuffer.wrap(value));
		}

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// Any parameter not in the table falls back to Robolectric's own answers, such as its
			// five bands.
			return DEVICE.containsKey(parameter) ? Optional.of(DEVICE.get(parameter)) : super.getDefaultParameter(parameter);
		}
	}

	/** A bass boost whose strength can be set, as a phone's. */
	@Implements(BassBoost.class)
	public static class DeviceBassBoost extends ShadowAudioEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// Only the strength-supported query is answered here, with the int 1. Every other
			// parameter goes to ShadowAudioEffect.
			return parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(BassBoost.PARAM_STRENGTH_SUPPORTED)))
					? Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1))) : super.getDefaultParameter(parameter);
		}
	}

	private Deck deck;
	/** The service's player, the first one it made, and all it made. */
	private MediaPlayer player;
	/**
	 * Filled by the create listener set in playAll. A test compares its size to see whether the
	 * app created extra players.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	/** The Settings tab, through the options menu. */
	private void openSettings() throws Exception {
		// Opens the Settings tab from the options menu, then runs the looper for half a second so
		// the preference list is built.
		shadowOf(deck.activity).clickMenuItem(R.id.action_settings);
		deck.run(500);
	}

	/** The settings file as stored. */
	private static SharedPreferences stored() {
		// Reads the "UserSettings" file directly in mode 0, the private mode, so checks see what
		// was written rather than what the screen shows.
		return App.getInstance().getSharedPreferences("UserSettings", 0);
	}

	/** The settings row of the preference with this key. */
	private Preference row(String key) {
		// Scans the shown preference list for the key. If no row has it, throws
		// IllegalArgumentException naming the key.
		ListView list = deck.shown(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey()))
				return (Preference) list.getItemAtPosition(i);
		throw new IllegalArgumentException(key);
	}

	/** Whether the checkbox shown in the row of this preference is ticked. */
	private boolean ticked(String key) {
		// Finds the list position whose item is the very Preference that row(key) returns, then
		// reads the CheckBox inside that row's view. An unknown key fails in row first.
		ListView list = deck.shown(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == row(key))
				return ((CheckBox) Deck.rowView(list, i).findViewById(android.R.id.checkbox)).isChecked();
		throw new IllegalArgumentException(key);
	}

	private CassetteView cassette() {
		return deck.view(R.id.cassette);
	}

	private String label() {
		return cassette().getCassetteLabel();
	}

	private String title() {
		return ((TextView) deck.view(R.id.labelTrack)).getText().toString();
	}

	private void playAll() throws Exception {
		// Set before launch, so the first MediaPlayer created, the one the service plays songs on,
		// becomes player. Every player, that one included, is added to players.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			players.add(created);
			player = player == null ? created : player;
		});
		deck = new Deck().launch();
		// Starts the sample library in title order with Auto Reverse. The one-second run lets
		// playback begin.
		deck.click(R.id.btn_play_all);
		deck.run(1000);
	}

	/** Picks row n of the dialog the preference opens, then goes back to the player page. */
	private void choose(String key, int row) throws Exception {
		// Reopens Settings on every call, because backing out returns to the player page. The 200
		// ms run lets the dialog appear, and the 500 ms run lets the page settle after back.
		openSettings();
		deck.pref(key);
		deck.run(200);
		deck.row(row);
		deck.activity.onBackPressed();
		deck.run(500);
	}

	private boolean checked(int toggle) {
		return ((ToggleButton) deck.shown(toggle)).isChecked();
	}

	private int page(int pager) {
		// The current page of the ManagedViewPager with this id.
		return ((ManagedViewPager) deck.view(pager)).getCurrentItem();
	}

	/** A tap on the view at these fractions of its width and height. */
	private void tapAt(int id, float x, float y) throws Exception {
		// Sends a DOWN and then an UP at the same point and time. With x 1 and y 0.5 on a
		// 300-pixel-wide view, the tap lands at 300 across, half-way down.
		View view = deck.shown(id);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
					view.getWidth() * x, view.getHeight() * y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets whatever the tap posted run before the checks.
		deck.run(0);
	}

	@Test
	public void eachCheckboxIsStoredAndShownTickedOnReturn() throws Exception {
		deck = new Deck().launch();
		openSettings();
		String[] keys = {"NotificationControls", "UseNotifications", "Rewind", "RewindSoundFX", "AutoPause", "AutoPlay",
				"LockScreenControls", "KeepScreenOn", "SetUpSystemVolume", "AlbumCovers"};
		boolean[] before = new boolean[keys.length];
		// Each click flips one checkbox. The stored value is read with before[i] as its default,
		// so a key that was never written reads as unchanged and fails the check.
		for (int i = 0; i < keys.length; i++) {
			before[i] = ticked(CHECKBOXES[i]);
			deck.pref(CHECKBOXES[i]);
			assertEquals(keys[i], !before[i], stored().getBoolean(keys[i], before[i]));
		}
		// The version row's summary is the package's versionName.
		assertEquals(App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName,
				row("pref_software_version").getSummary());

		// Recreating the activity rebuilds the list from storage, so every checkbox must still
		// show its flipped state.
		deck.controller.recreate();
		deck.run(500);
		for (int i = 0; i < keys.length; i++)
			assertEquals(CHECKBOXES[i], !before[i], ticked(CHECKBOXES[i]));
	}

	@Test
	public void turningNotificationsOffAlsoTurnsTheirControlsOff() throws Exception {
		deck = new Deck().launch();
		openSettings();
		// Unticking notifications also stores NotificationControls as false and unticks it.
		// Ticking notifications again does not restore the controls.
		deck.pref("chk_notifications");
		assertFalse(stored().getBoolean("NotificationControls", true));
		assertFalse(ticked("chk_notification_controls"));
		deck.pref("chk_notifications");
		assertTrue(ticked("chk_notifications"));
		assertFalse(ticked("chk_notification_controls"));
	}

	@Test
	public void theCoverAndRewindCheckboxesAreObeyedByThePlayer() throws Exception {
		playAll();
		ImageView cover = deck.view(R.id.img_album_cover);
		// With covers on by default, the song's own art is shown. Unticking covers switches the
		// drawable to ImageUtils.getCoverSong() at once, while the settings are still open.
		assertNotEquals(ImageUtils.getCoverSong(), cover.getDrawable());
		openSettings();
		deck.pref("chk_album_covers");
		assertEquals(ImageUtils.getCoverSong(), cover.getDrawable());
		// The rewind sound is turned off before the forward key is held.
		deck.pref("chk_rewind_sound_fx");
		deck.activity.onBackPressed();
		deck.run(500);
		// Winding, silently: the service makes no player for the rewind sound.
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_DOWN, -1);
		deck.run(1250);
		assertEquals(PlaybackState.Rewinding, PlaybackBroadcasts.getPlaybackState());
		// players holds only the song's player.
		assertEquals(1, players.size());
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_UP, -1);
		deck.run(500);

		openSettings();
		// Unticking rewind changes what a held forward key does, tried here with the same 1250 ms
		// hold.
		deck.pref("chk_rewind");
		deck.activity.onBackPressed();
		deck.run(500);
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_DOWN, -1);
		deck.run(1250);
		// Without rewind the key does not wind: it only skips, once let go.
		assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getPlaybackState());
		assertEquals("Auto Reverse", title());
		deck.touch(R.id.key_fwd, MotionEvent.ACTION_UP, -1);
		deck.run(1000);
		// Letting go of the key skips to the next song.
		assertEquals("Capstan", title());
	}

	@Test
	public void keepScreenOnHoldsTheWindowOnAtOnce() throws Exception {
		deck = new Deck().launch();
		openSettings();
		// The window flag follows each click at once, with no looper run and no change of page in
		// between.
		deck.pref("chk_keep_screen_on");
		assertTrue(shadowOf(deck.activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		deck.pref("chk_keep_screen_on");
		assertFalse(shadowOf(deck.activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

	@Test
	public void labelWritingsDialogWritesTheChosenTextOnTheCassette() throws Exception {
		deck = new Deck().launch();
		deck.click(R.id.btn_play_all);
		deck.run(1000);
		// Before any change, the label shows the artist and a two-digit year: Artist and year, the
		// default, gives '87 for 1987.
		assertEquals("The Reel Tones '87", label());
		openSettings();
		deck.pref("btn_label_writings");
		deck.run(200);
		assertEquals("Label writings", ((TextView) deck.shown(R.id.txt_title)).getText().toString());
		// Row 4 is Artist and song, and the label changes at once. Row 0, Nothing, leaves the
		// label empty.
		deck.row(4);
		assertEquals("The Reel Tones - Auto Reverse", label());
		// The chosen row index is stored as it is.
		assertEquals(4, stored().getInt("LabelWritings", -1));
		deck.pref("btn_label_writings");
		deck.row(0);
		assertEquals("", label());
	}

	@Test
	public void animationQualityDialogSetsTheReelsFrameRate() throws Exception {
		playAll();
		int[] fps = new int[4];
		// Rows 3, 1 and 0 are High, Low and Disable, following the entry order checked in the last
		// test. Each rate is measured right after choose returns.
		for (int quality : new int[] {3, 1, 0}) {
			choose("btn_animation_quality", quality);
			fps[quality] = Deck.redrawsPerSecond(cassette());
		}
		// 30 and 14 frames a second, and none but the second's position update once disabled.
		assertTrue(fps[3] + "", fps[3] >= 29 && fps[3] <= 32);
		// The ranges allow for timing: High must fall within 29 to 32, Low within 13 to 16, and
		// Disable at 2 or below.
		assertTrue(fps[1] + "", fps[1] >= 13 && fps[1] <= 16);
		assertTrue(fps[0] + "", fps[0] <= 2);
		// Disable is stored as its ordinal, 0.
		assertEquals(AnimationQuality.Disable.ordinal(), stored().getInt("AnimationQuality", -1));
	}

	@Test
	public void cassetteOrderDialogKeepsOrStepsTheCassetteOnANewSong() throws Exception {
		playAll();
		// Row 0 is Never replace, so the next song keeps the same cassette id.
		choose("btn_cassette_order", 0);
		int id = cassette().getCassetteInfo().getId();
		deck.tap(R.id.key_fwd);
		deck.run(1000);
		assertEquals("Capstan", title());
		assertEquals(id, cassette().getCassetteInfo().getId());

		// Row 2 is In list order. Each next song takes the next catalog id and wraps past the last
		// one: id 5 in a six-cassette catalog goes to (5 + 1) % 6 = 0. The previous key brings the
		// earlier cassette back.
		choose("btn_cassette_order", 2);
		deck.tap(R.id.key_fwd);
		deck.run(1000);
		assertEquals("Erase Head", title());
		int next = cassette().getCassetteInfo().getId();
		assertEquals((id + 1) % com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager.getTapeCatalog().size(), next);
		deck.tap(R.id.key_rwd);
		deck.run(1000);
		assertEquals("Capstan", title());
		assertEquals(id, cassette().getCassetteInfo().getId());
		assertEquals(2, stored().getInt("CassetteOrder", -1));
	}

	@Test
	public void themeDialogSkinsTheAppItsDialogsAndTheWidget() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getInstance()));
		// The widget's views are rebuilt on every update, so the layout in use after the theme
		// change can be read.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// The widget starts on xb_widget_41. The Dark theme is expected to switch it to
		// xd_widget_41.
		int widget = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
		deck = new Deck().launch();
		openSettings();
		deck.pref("btn_theme");
		deck.run(200);
		// Kept so the test can show that picking a theme recreates the activity.
		Activity beige = deck.activity;
		// Row 2 is Dark. The run lets the recreation finish.
		deck.row(2);
		deck.run(500);

		assertNotEquals(beige, deck.activity);
		assertEquals(R.style.DarkTheme, ((ContextThemeWrapper) deck.activity).getThemeResId());
		assertEquals(2, stored().getInt("Theme", -1));
		assertEquals(R.layout.xd_widget_41, widgets.getViewFor(widget).getSourceLayoutResId());
		// Dialogs opened after the change use the matching dark dialog theme.
		deck.pref("btn_animation_quality");
		deck.run(200);
		assertEquals(R.style.DarkDialogTheme, ((ContextThemeWrapper) ShadowDialog.getLatestDialog().getContext()).getThemeResId());
	}

	@Test
	public void resetAfterYesBringsTheDefaultsBackOnEveryTabAndToThePlayer() throws Exception {
		playAll();
		deck.click(R.id.key_prev);
		for (int toggle : new int[] {R.id.tgl_mute, R.id.tgl_eq, R.id.tgl_bb, R.id.tgl_max})
			deck.press(toggle);
		// With all four toggles pressed, mute has brought the player's volume to 0 before the
		// reset.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		openSettings();
		deck.pref("chk_keep_screen_on");
		deck.pref("chk_rewind");
		deck.pref("btn_reset_to_defaults");
		// No leaves every setting as it was, KeepScreenOn included.
		deck.press(R.id.negative_button);
		assertTrue(stored().getBoolean("KeepScreenOn", false));

		deck.pref("btn_reset_to_defaults");
		assertEquals("Reset all settings to their defaults?", ((TextView) deck.shown(R.id.txt_message)).getText().toString());
		// Yes writes the defaults and shows a toast.
		deck.press(R.id.positive_button);
		assertEquals("Settings were reset to defaults", ShadowToast.getTextOfLatestToast());
		for (String key : new String[] {"KeepScreenOn", "VolumeMute", "UseEQ", "UseBassBoost", "VolumeBoost"})
			assertFalse(key, stored().getBoolean(key, true));
		// Rewind, unticked above, is ticked again, since its default is true.
		assertTrue(stored().getBoolean("Rewind", false));
		assertFalse(ticked("chk_keep_screen_on"));
		assertTrue(ticked("chk_rewind"));
		// The window flag is cleared at once as well.
		assertFalse(shadowOf(deck.activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		deck.run(200);
		// After 200 ms the player is back at the default volume 0.7, passed through
		// linearToLogVolume as any dial value is.
		assertEquals(NumberUtils.linearToLogVolume(0.7f), shadowOf(player).getLeftVolume(), 0f);
		assertFalse(App.getInstance().getBassBoost().getBassBoost().getEnabled());

		deck.tab(3);
		// The volume toggles are read back on tab 3 after half a second, once the page has drawn
		// them from the reset values.
		deck.run(500);
		assertFalse(checked(R.id.tgl_max));
		assertTrue(checked(R.id.tgl_mute));
		assertFalse(checked(R.id.tgl_eq));
		assertFalse(checked(R.id.tgl_bb));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMeterPickedOnTheViewTabShowsOnThePlayer() throws Exception {
		deck = new Deck().launch();
		// Tapping the meter opens settings tab 1 while the main pager stays on page 0.
		deck.click(R.id.vumeter);
		deck.run(500);
		assertEquals(0, page(R.id.pager));
		assertEquals(1, page(R.id.settings_pager));
		// Grid item 0 is the white analog meter. Picking it returns the main pager to page 1 and
		// stores its ordinal.
		deck.item(R.id.grid_vumeters, 0);
		deck.run(500);
		assertEquals(1, page(R.id.pager));
		assertEquals(VisualizerType.AnalogWhite.ordinal(), stored().getInt("ActiveVUMeter", -1));
		// The white face of the needle meters.
		android.view.View meter = deck.view(R.id.vumeter);
		// NATIVE graphics mode makes draw write real pixels into the bitmap. The sampled pixel
		// sits one eighth of the way across, half-way down.
		Bitmap shown = Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888);
		meter.draw(new Canvas(shown));
		assertEquals(0xFFF2EEDF, shown.getPixel(meter.getWidth() / 8, meter.getHeight() / 2));
	}

	@Test
	public void theCassettePickedOnTheCassettesTabIsLoadedOnTheDeck() throws Exception {
		deck = new Deck().launch();
		// Tapping the cassette opens settings tab 2 instead.
		deck.click(R.id.cassette);
		deck.run(500);
		assertEquals(0, page(R.id.pager));
		assertEquals(2, page(R.id.settings_pager));
		// The expected cassette is read from the same grid item that is then picked.
		CassetteInfo picked = (CassetteInfo) ((GridView) deck.shown(R.id.grid_vintage70)).getItemAtPosition(1);
		deck.item(R.id.grid_vintage70, 1);
		deck.run(500);
		assertEquals(1, page(R.id.pager));
		assertEquals(picked.getId(), cassette().getCassetteInfo().getId());
		// The stored LastCassetteId is checked only after the activity is paused.
		deck.controller.pause();
		assertEquals(picked.getId(), stored().getInt("LastCassetteId", -1));
	}

	@Test
	public void theVolumeDialMaxAndMuteDriveThePlayerAndTheSystemAndAreRemembered() throws Exception {
		playAll();
		deck.click(R.id.key_prev);
		AudioManager audio = (AudioManager) App.getInstance().getSystemService(App.AUDIO_SERVICE);
		// The system's music stream starts at 7 for the Max checks below.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// The right end of the dial's middle is 225 of its 270 degrees.
		tapAt(R.id.volume, 1f, 0.5f);
		// 225 / 270 is about 0.833. The player gets the log-scaled value, and the store keeps the
		// linear one to within 0.001.
		assertEquals(NumberUtils.linearToLogVolume(225 / 270f), shadowOf(player).getLeftVolume(), 0f);
		assertEquals(225 / 270f, stored().getFloat("Volume", 0), 0.001f);

		// Max moves the stream from 7 to 8, and turning Max off leaves it at 6.
		deck.press(R.id.tgl_max);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(stored().getBoolean("VolumeBoost", false));
		deck.press(R.id.tgl_max);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// With the system volume set up by the app, Max goes to the top and back to 80 %.
		openSettings();
		// Ticking this setting changes what Max does. Tab 3 is reopened so Max can be pressed
		// again.
		deck.pref("chk_setup_system_volume");
		deck.tab(3);
		deck.run(500);
		deck.press(R.id.tgl_max);
		// The top of the stream here is 15, and 80 % of 15 is 12.
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		deck.press(R.id.tgl_max);
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Mute brings the player's volume to 0 and is stored.
		deck.press(R.id.tgl_mute);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		assertTrue(stored().getBoolean("VolumeMute", false));
		deck.controller.pause().stop().destroy();
		// After a relaunch with mute stored, the toast appears within 2.5 seconds, and the mute
		// toggle is expected unchecked.
		deck = new Deck().launch();
		deck.run(2500);
		assertEquals("Volume is muted", ShadowToast.getTextOfLatestToast());
		deck.click(R.id.key_prev);
		assertFalse(checked(R.id.tgl_mute));
	}

	@Test
	@Config(shadows = {DeviceEqualizer.class, DeviceBassBoost.class}, qualifiers = "w360dp-h640dp")
	public void equalizerBandsPresetsAndBassBoostAreAppliedAndRemembered() throws Exception {
		playAll();
		deck.click(R.id.key_prev);
		Equalizer equalizer = App.getInstance().getEqualizer().getEqualizer();
		BassBoost bassBoost = App.getInstance().getBassBoost().getBassBoost();
		// Both effects exist once a song is playing.
		assertTrue(App.getInstance().getEqualizer().isCreated() && App.getInstance().getBassBoost().isCreated());

		deck.press(R.id.tgl_eq);
		assertTrue(stored().getBoolean("UseEQ", false));
		// The top of the first band's slider, then the preset box above the sliders.
		tapAt(R.id.eq_view, 0.5f / 6, 0.3f);
		short level = equalizer.getBandLevel((short) 0);
		assertTrue(level + "", level > 500);
		assertEquals(level, stored().getInt("EQBand0", 0));
		// Near the top edge, the tap opens the preset list, whose row 1 is Rock from
		// DeviceEqualizer.
		tapAt(R.id.eq_view, 0.5f, 0.01f);
		assertEquals("Rock", ((TextView) Deck.rowView(deck.list(), 1).findViewById(R.id.label)).getText().toString());
		deck.row(1);
		assertEquals(1, equalizer.getCurrentPreset());
		assertEquals(1, stored().getInt("EQPreset", 0));
		// Turning EQ off sets band 0 on the equalizer to 0 and stores UseEQ as false.
		deck.press(R.id.tgl_eq);
		assertEquals(0, equalizer.getBandLevel((short) 0));
		assertFalse(stored().getBoolean("UseEQ", true));

		deck.press(R.id.tgl_bb);
		assertTrue(bassBoost.getEnabled());
		// 5.5 / 6 is the middle of the sixth column, and tapping there sets the bass boost
		// strength.
		tapAt(R.id.eq_view, 5.5f / 6, 0.3f);
		short strength = bassBoost.getRoundedStrength();
		assertTrue(strength + "", strength > 500);
		assertEquals(strength, stored().getInt("BassBoostLevel", 0));
		deck.press(R.id.tgl_bb);
		assertFalse(bassBoost.getEnabled());
		assertFalse(stored().getBoolean("UseBassBoost", true));
	}

	@Test
	public void theEffectRowsShowOnlyOnceAPlayerSessionCarriesTheEffects() throws Exception {
		playAll();
		// Exiting and tearing down the activity leaves no equalizer created.
		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.controller.pause().stop().destroy();
		deck.run(0);
		assertFalse(App.getInstance().getEqualizer().isCreated());

		// The Volume page is made at the start, before the saved song is prepared on a new session.
		deck = new Deck();
		// The activity is built by hand rather than through launch, so its views can be checked
		// before the looper runs. The effect rows start invisible and become visible after 500 ms.
		deck.controller = org.robolectric.Robolectric.buildActivity(ShowcaseActivity.class).create().start().resume().visible();
		deck.activity = deck.controller.get();
		assertEquals(View.INVISIBLE, deck.view(R.id.lay_eq).getVisibility());
		assertEquals(View.INVISIBLE, deck.view(R.id.lay_bb).getVisibility());
		deck.run(500);
		assertEquals(View.VISIBLE, deck.view(R.id.lay_eq).getVisibility());
		assertEquals(View.VISIBLE, deck.view(R.id.lay_bb).getVisibility());
	}

	@Test
	public void theResetWritesTheDefaultEachSettingStartsWith() {
		// Keys and values are paired by index with fresh below.
		String[] keys = {"Volume", "VolumeBoost", "VolumeMute", "UseEQ", "UseBassBoost", "Shuffle", "Continuous",
				"UseNotifications", "Rewind", "RewindSoundFX", "AnimationQuality", "ActiveVUMeter", "AutoPause", "AutoPlay",
				"LockScreenControls", "NotificationControls", "KeepScreenOn", "SetUpSystemVolume", "CassetteOrder",
				"AlbumCovers", "LabelWritings", "PageSettings", "PagePlaylist"};
		// Read before anything changes, so these are the values a fresh install starts with.
		Object[] fresh = {UserSettings.getVolume(), UserSettings.isVolumeBoost(), UserSettings.isVolumeMute(),
				UserSettings.isUseEq(), UserSettings.isUseBassBoost(), UserSettings.isShuffle(), UserSettings.isContinuous(),
				UserSettings.isUseNotifications(), UserSettings.isRewind(), UserSettings.isRewindSoundFx(),
				UserSettings.getAnimationQuality().ordinal(), UserSettings.getActiveVuMeter().ordinal(),
				UserSettings.isAutoPause(), UserSettings.isAutoPlay(), UserSettings.isLockScreenControls(),
				UserSettings.isNotificationControls(), UserSettings.isKeepScreenOn(), UserSettings.isSetUpSystemVolume(),
				UserSettings.getCassetteOrder().ordinal(), UserSettings.isAlbumCovers(),
				UserSettings.getLabelWritings().ordinal(), UserSettings.getPageSettings(), UserSettings.getPagePlaylist()};
		// For example: Volume 0.7, Continuous true, AnimationQuality Mid, LabelWritings Artist and
		// year, PageSettings 3 and PagePlaylist 0.
		assertArrayEquals(new Object[] {0.7f, false, false, false, false, false, true, true, true, true,
				AnimationQuality.Mid.ordinal(), VisualizerType.LEDGreen.ordinal(), true, true, true, true, false, false,
				CassetteOrder.Randomly.ordinal(), true, FolderEntity.ArtistAndYear.ordinal(), 3, 0}, fresh);

		// A theme and a band are set first, to show that the reset leaves them alone.
		UserSettings.setTheme(Theme.Carbon);
		UserSettings.setEqBand((short) 0, (short) 300);
		UserSettings.resetToDefaults();
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], fresh[i], stored().getAll().get(keys[i]));
		// The theme, the rating, the saved song and the bands are left as they were.
		assertEquals(Theme.Carbon.ordinal(), stored().getInt("Theme", -1));
		assertEquals(300, stored().getInt("EQBand0", 0));
		assertFalse(stored().contains("Rated") || stored().contains("TrackOrderId"));
	}

	@Test
	public void eachDialogsRowsFollowItsEnumAndTheFrameRatesFollowTheQuality() {
		android.content.res.Resources res = App.getInstance().getResources();
		// Each dialog's rows follow its enum's declared order, matching the stored row indexes
		// above, such as row 2 for Dark and row 4 for Artist and song.
		assertArrayEquals(new String[] {"Beige", "Gunmetal", "Dark", "Carbon"}, res.getStringArray(R.array.pref_theme_entries));
		assertArrayEquals(new Theme[] {Theme.Beige, Theme.Gunmetal, Theme.Dark, Theme.Carbon}, Theme.values());
		assertArrayEquals(new String[] {"Disable", "Low", "Medium", "High"}, res.getStringArray(R.array.animation_quality_entries));
		assertArrayEquals(new AnimationQuality[] {AnimationQuality.Disable, AnimationQuality.Low, AnimationQuality.Mid,
				AnimationQuality.High}, AnimationQuality.values());
		assertArrayEquals(new String[] {"Never replace", "Randomly", "In list order"}, res.getStringArray(R.array.pref_cassette_order_entries));
		assertArrayEquals(new CassetteOrder[] {CassetteOrder.NeverReplace, CassetteOrder.Randomly, CassetteOrder.InListOrder},
				CassetteOrder.values());
		assertArrayEquals(new String[] {"Nothing", "Song", "Album", "Artist and year", "Artist and song", "Artist and album"},
				res.getStringArray(R.array.pref_label_writings_entries));
		assertArrayEquals(new FolderEntity[] {FolderEntity.Nothing, FolderEntity.Song, FolderEntity.Album,
				FolderEntity.ArtistAndYear, FolderEntity.ArtistAndSong, FolderEntity.ArtistAndAlbum}, FolderEntity.values());

		int[] fps = new int[4];
		int[] interval = new int[4];
		for (AnimationQuality quality : AnimationQuality.values()) {
			fps[quality.ordinal()] = QualityConfig.getFrameRate(quality);
			interval[quality.ordinal()] = QualityConfig.getFrameInterval(quality);
		}
		// Intervals are 1000 ms divided by the rate, rounded down: 1000 / 14 is 71.4, giving 71,
		// and 1000 / 22 gives 45. Disable has 0 for both.
		assertArrayEquals(new int[] {0, 14, 22, 30}, fps);
		assertArrayEquals(new int[] {0, 71, 45, 33}, interval);
	}
}
