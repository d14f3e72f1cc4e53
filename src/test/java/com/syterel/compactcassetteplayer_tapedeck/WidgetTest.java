/*
 * Puts the app's 4x1 widget on the home screen with Robolectric's ShadowAppWidgetManager. It then
 * drives the widget by clicking views in its rendered tree, checking its texts, background
 * resources, the playback state held by PlaybackBroadcasts and the toggles in UserSettings.
 * addWidget launches the app and fills the deck, widgets and widgetId fields that widget, press,
 * text and drawable read, so it must run before them. One test plays, skips and toggles from the
 * widget; the other switches themes and counts the registered PlayerBroadcastReceiver instances.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Map;

/** The 4x1 home-screen widget, as the launcher shows it, pressed through its PendingIntents. */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class WidgetTest {

	private Deck deck;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	/** Starts the app and puts the widget on the home screen. */
	private void addWidget() throws Exception {
		deck = new Deck().launch();
		widgets = shadowOf(AppWidgetManager.getInstance(App.getInstance()));
		// The returned id is the only handle on the widget; widget() passes it back to the shadow
		// on every call.
		widgetId = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
		// Lets the update work posted for the new widget run before the first check.
		deck.run(0);
	}

	private View widget() {
		return widgets.getViewFor(widgetId);
	}

	private void press(int id) throws Exception {
		widget().findViewById(id).performClick();
		// Gives the broadcast sent by the view's PendingIntent time to reach the player and the
		// widget time to be updated.
		deck.run(500);
	}

	private String text(int id) {
		return ((TextView) widget().findViewById(id)).getText().toString();
	}

	/** The background resource a widget view was given. */
	private int drawable(int id) {
		// Compares resource ids, so a selector is matched without inspecting its states.
		return shadowOf(widget().findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theWidgetPlaysSkipsTogglesAndShowsTheSong() throws Exception {
		deck = new Deck().launch();
		deck.click(R.id.btn_play_all);
		deck.run(5000);
		// Exiting before the widget is added means it must take the current song from the player's
		// saved state, not from a live screen.
		shadowOf(deck.activity).clickMenuItem(R.id.action_exit);
		deck.run(0);
		addWidget();
		assertEquals("Auto Reverse", text(R.id.wgt_track));
		assertEquals("The Reel Tones", text(R.id.wgt_artist));
		assertEquals("[4:17]", text(R.id.wgt_duration));
		assertEquals(R.drawable.xb_key_play_selector, drawable(R.id.wgt_play));

		press(R.id.wgt_play);
		assertEquals(PlaybackState.Playing, PlaybackBroadcasts.getPlaybackState());
		// While playing, the play key shows the stop selector.
		assertEquals(R.drawable.xb_key_stop_fired_selector, drawable(R.id.wgt_play));

		press(R.id.wgt_fwd);
		assertEquals("Capstan", text(R.id.wgt_track));
		assertEquals("Marta Quill", text(R.id.wgt_artist));
		assertEquals("[3:09]", text(R.id.wgt_duration));
		assertTrue(SampleLibrary.closedItsArtCursors(AlbumArtLoader.class));

		press(R.id.wgt_shuffle);
		// The repeat key turns continuous play off.
		press(R.id.wgt_respeat);
		assertTrue(UserSettings.isShuffle());
		assertEquals(false, UserSettings.isContinuous());
		assertEquals(R.drawable.xb_tgl_shuffle_on, drawable(R.id.wgt_shuffle));
		assertEquals(R.drawable.xb_tgl_repeat_off, drawable(R.id.wgt_respeat));

		press(R.id.wgt_play);
		assertEquals(PlaybackState.Paused, PlaybackBroadcasts.getPlaybackState());
		press(R.id.wgt_text_layout);
		assertEquals(ShowcaseActivity.class.getName(),
				shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each theme change redraws the widget in the theme's layout, and it still listens once. */
	@Test
	public void theWidgetFollowsTheThemeAndListensOnce() throws Exception {
		addWidget();
		// Each row holds a theme, the color resource its widget background should take and the
		// drawable for its play key.
		Object[][] themes = {{Theme.Gunmetal, R.color.gunmetalBackground, R.drawable.xg_key_play_selector},
				{Theme.Dark, R.color.darkBackground, R.drawable.xd_key_play_selector},
				{Theme.Carbon, R.color.carbonBackground, R.drawable.xc_key_play_selector},
				{Theme.Beige, R.color.beigeBackground, R.drawable.xb_key_play_selector}};
		for (Object[] theme : themes) {
			UserSettings.setTheme((Theme) theme[0]);
			App.applyTheme();
			// Lets the widget update posted by the theme change run before its view is read.
			deck.run(0);
			// getColor resolves the resource so it can be compared with the ColorDrawable's value.
			assertEquals(App.getInstance().getColor((Integer) theme[1]), ((ColorDrawable) widget().getBackground()).getColor());
			assertEquals(theme[2], drawable(R.id.wgt_play));
		}

		// LocalBroadcastManager keeps its registrations in the private map mReceivers, keyed by
		// receiver, read here by reflection.
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receivers.setAccessible(true);
		int widgetReceivers = 0;
		for (Object receiver : ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(App.getInstance()))).keySet())
			if (receiver instanceof PlayerBroadcastReceiver)
				widgetReceivers++;
		// After four theme changes exactly one such receiver is registered, so redrawing does not
		// add another.
		assertEquals(1, widgetReceivers);
	}
}
