/*
 * Home-screen widget provider that shows transport buttons and current track details from static
 * state, and turns button taps into playback commands. Each update registers a local receiver for
 * the playback service's broadcasts and resolves theme-dependent layout and drawables, caching
 * them by theme ordinal. It then attaches pending intents that broadcast widget actions back to
 * this provider and pushes RemoteViews to every widget id. onReceive maps those actions to
 * PlaybackCommands and UserSettings changes, then redraws all instances. A system update also asks
 * the service for its state.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;

public class Widget41 extends AppWidgetProvider {

	public static String widgetActionPrefix = "com.syterel.compactcassetteplayer_tapedeck.widget";

	/**
	 * These fields are static so every provider instance, and the receiver created with one, see
	 * the same playback state, song and cover.
	 */
	static PlaybackState playerState = PlaybackState.NotAssigned;
	static SongInfo currentSong = null;
	static Bitmap currentCover = null;
	/**
	 * -1 matches no enum ordinal, so the first call always loads the theme resources.
	 */
	private static int cachedThemeOrdinal = -1;
	private static BroadcastReceiver receiver;
	/**
	 * These hold the resource ids chosen by refreshThemeResources for the current theme.
	 */
	private static int layoutId;
	private static int stopBackground;
	private static int playBackground;
	private static int shuffleOnBackground;
	private static int shuffleOffBackground;
	private static int repeatOnBackground;
	private static int repeatOffBackground;
	private static int defaultCover;

	/**
	 * Looks up the ids of every placed instance of this provider and redraws them all.
	 */
	final void updateAllWidgets(Context context) {
		ComponentName thisWidget = new ComponentName(context.getPackageName(),
				Widget41.class.getName());
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		updateWidgets(context, appWidgetManager, appWidgetIds);
	}

	private BroadcastReceiver createReceiver() {
		return new PlayerBroadcastReceiver(this);

	}

	/**
	 * Determines the correct visual elements (layout, button backgrounds, etc.) based on the current theme setting.
	 */
	private static void refreshThemeResources() {
		// Resources are re-selected only when the theme has changed since the last call. Any theme
		// other than Dark, Gunmetal or Carbon uses the default set.
		if (UserSettings.getTheme().ordinal() != cachedThemeOrdinal) {
			switch (UserSettings.getTheme()) {
			case Dark:
				layoutId = R.layout.xd_widget_41;
				stopBackground = R.drawable.xd_key_stop_fired_selector;
				playBackground = R.drawable.xd_key_play_selector;
				shuffleOnBackground = R.drawable.xd_tgl_shuffle_on;
				shuffleOffBackground = R.drawable.xd_tgl_shuffle_off;
				repeatOnBackground = R.drawable.xd_tgl_repeat_on;
				repeatOffBackground = R.drawable.xd_tgl_repeat_off;
				defaultCover = R.drawable.xg_cover_song;
				break;
			case Gunmetal:
				layoutId = R.layout.xg_widget_41;
				stopBackground = R.drawable.xg_key_stop_fired_selector;
				playBackground = R.drawable.xg_key_play_selector;
				shuffleOnBackground = R.drawable.xg_tgl_shuffle_on;
				shuffleOffBackground = R.drawable.xg_tgl_shuffle_off;
				repeatOnBackground = R.drawable.xg_tgl_repeat_on;
				repeatOffBackground = R.drawable.xg_tgl_repeat_off;
				defaultCover = R.drawable.xg_cover_song;
				break;
			case Carbon:
				layoutId = R.layout.xc_widget_41;
				stopBackground = R.drawable.xc_key_stop_fired_selector;
				playBackground = R.drawable.xc_key_play_selector;
				shuffleOnBackground = R.drawable.xc_tgl_shuffle_on;
				shuffleOffBackground = R.drawable.xc_tgl_shuffle_off;
				repeatOnBackground = R.drawable.xc_tgl_repeat_on;
				repeatOffBackground = R.drawable.xc_tgl_repeat_off;
				defaultCover = R.drawable.xg_cover_song;
				break;
			default:
				layoutId = R.layout.xb_widget_41;
				stopBackground = R.drawable.xb_key_stop_fired_selector;
				playBackground = R.drawable.xb_key_play_selector;
				shuffleOnBackground = R.drawable.xb_tgl_shuffle_on;
				shuffleOffBackground = R.drawable.xb_tgl_shuffle_off;
				repeatOnBackground = R.drawable.xb_tgl_repeat_on;
				repeatOffBackground = R.drawable.xb_tgl_repeat_off;
				defaultCover = R.drawable.xg_cover_song;
				break;
			}

			cachedThemeOrdinal = UserSettings.getTheme().ordinal();
		}
	}

	public void registerReceiver(Context context) {
		// Unregistering first keeps at most one receiver registered. Otherwise the static field
		// would lose the earlier receiver while it stayed registered.
		unregisterReceiver(context); // drop any previous registration
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE");
		filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_SESSION_ID");
		filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO");
		filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_POSITION");
		filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.PLAYLIST_LOADED");

		receiver = createReceiver();
		LocalBroadcastManager.getInstance(context)
				.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(Context context) {
		if (context != null && receiver != null)
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					receiver);

		// The reference is cleared even when no unregistration was possible.
		receiver = null;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			boolean needsUpdate = false;
			String action = intent.getAction();
			if (action.equals("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_PLAYBACK")) {
				PlaybackCommands
						.sendAction("com.syterel.compactcassetteplayer_tapedeck.TOGGLE_PLAYBACK");
				needsUpdate = true;
			} else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.widget.FORWARD")) {
				PlaybackCommands
						.sendAction("com.syterel.compactcassetteplayer_tapedeck.NEXT");
				needsUpdate = true;
			} else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_SHUFFLE")) {
				// The setting is read, inverted, sent to the player and then saved. For example,
				// shuffle off becomes true in both places.
				boolean isOn = !UserSettings.isShuffle();

				PlaybackCommands.setShuffle(isOn);
				UserSettings.setShuffle(isOn);
				needsUpdate = true;
			} else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_CONTINUOUS")) {
				boolean isOn = !UserSettings
						.isContinuous();

				PlaybackCommands.setContinuous(isOn);
				UserSettings.setContinuous(isOn);
				needsUpdate = true;
			}

			// This is a separate check, so the system's own update broadcast also asks the service
			// for its state, and the reply reaches the registered receiver.
			if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
				PlaybackCommands
						.sendAction("com.syterel.compactcassetteplayer_tapedeck.GET_STATE");
			}

			if (needsUpdate)
				this.updateAllWidgets(context);
			// The base class still dispatches the standard widget broadcasts, such as update, to
			// onUpdate.
			super.onReceive(context, intent);
		} catch (Exception exc) {
			// Errors are logged rather than thrown, so a failing broadcast does not stop the
			// receiver.
			Log.e(Widget41.widgetActionPrefix, Log.getStackTraceString(exc));
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}

	private void updateWidgets(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			// The receiver is registered again on every update, so it is restored after the
			// process has been recreated.
			registerReceiver(context);

			for (final int appWidgetId : appWidgetIds) {
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		} catch (Exception exc) {
			Log.e(Widget41.widgetActionPrefix, Log.getStackTraceString(exc));
		}
	}

	private static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int widgetId) {
		// The theme must be resolved first, because layoutId comes from it.
		refreshThemeResources();
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

		attachControlIntents(context, remoteViews);
		attachActivityIntents(context, remoteViews);
		applyStateToViews(context, remoteViews);

		// The song is loaded lazily. A saved track id of -1 means no track was saved, so the first
		// song in the library is used. If that is also null, the lookup is tried again on the next
		// update.
		if (currentSong == null) {
			long id = UserSettings.getTrackMusicId();
			if (id != -1)
				currentSong = MediaLibrary.songById(App.getInstance()
						.getContentResolver(), id);
			else
				currentSong = MediaLibrary.firstSong(App.getInstance()
						.getContentResolver());
		}

		if (currentSong != null) {
			remoteViews.setTextViewText(R.id.wgt_artist, currentSong.getArtist());
			remoteViews.setTextViewText(R.id.wgt_track, currentSong.getTitle());
			// The formatted duration is shown in square brackets.
			remoteViews.setTextViewText(R.id.wgt_duration, "[" + NumberUtils.formatDuration(
					currentSong.getDuration()) + "]");
		} else {
			// When no song is found, all three text fields are blanked.
			remoteViews.setTextViewText(R.id.wgt_artist, "");
			remoteViews.setTextViewText(R.id.wgt_track, "");
			remoteViews.setTextViewText(R.id.wgt_duration, "");
		}

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(widgetId, remoteViews);
	}

	private static void attachActivityIntents(Context context, RemoteViews remoteViews) {
		// Intent to launch other activities
		Intent clickIntent = new Intent(context, ShowcaseActivity.class);
		// Tapping the text area or the cover opens the showcase activity.
		final PendingIntent pi = PendingIntent.getActivity(context, 0, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.wgt_text_layout, pi);
		remoteViews.setOnClickPendingIntent(R.id.wgt_album_cover, pi);
	}

	/**
	 * All four intents use request code 0. They are kept separate only by their distinct actions,
	 * so each button triggers its own action in onReceive.
	 */
	private static void attachControlIntents(Context context, RemoteViews remoteViews) {
		// Play
		Intent intent = new Intent(context, Widget41.class);
		intent.setAction("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_PLAYBACK");
		remoteViews.setOnClickPendingIntent(R.id.wgt_play, PendingIntent.getBroadcast(
				context, 0, intent, 0));

		// Seek Forward
		intent = new Intent(context, Widget41.class);
		intent.setAction("com.syterel.compactcassetteplayer_tapedeck.widget.FORWARD");
		remoteViews.setOnClickPendingIntent(R.id.wgt_fwd, PendingIntent.getBroadcast(
				context, 0, intent, 0));

		// Shuffle
		intent = new Intent(context, Widget41.class);
		intent.setAction("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_SHUFFLE");
		remoteViews.setOnClickPendingIntent(R.id.wgt_shuffle, PendingIntent.getBroadcast(
				context, 0, intent, 0));

		// Continuous
		intent = new Intent(context, Widget41.class);
		intent.setAction("com.syterel.compactcassetteplayer_tapedeck.widget.TOGGLE_CONTINUOUS");
		remoteViews.setOnClickPendingIntent(R.id.wgt_respeat, PendingIntent.getBroadcast(
				context, 0, intent, 0));
	}

	private static void applyStateToViews(Context context, RemoteViews remoteViews) {
		try {
			// Play button
			remoteViews.setInt(
					R.id.wgt_play,
					"setBackgroundResource",
					playerState != PlaybackState.Playing
							&& playerState != PlaybackState.Rewinding ? playBackground
							: stopBackground);

			// Shuffle button
			remoteViews.setInt(
					R.id.wgt_shuffle,
					"setBackgroundResource",
					UserSettings.isShuffle() ? shuffleOnBackground : shuffleOffBackground);

			// Respeat button
			remoteViews.setInt(
					R.id.wgt_respeat,
					"setBackgroundResource",
					UserSettings.isContinuous() ? repeatOnBackground : repeatOffBackground);

			// The cover bitmap is cleared first, then set to the current cover or to the theme's
			// default image.
			remoteViews.setImageViewBitmap(R.id.wgt_album_cover, null);

			if (currentCover != null)
				remoteViews.setImageViewBitmap(R.id.wgt_album_cover, currentCover);
			else
				remoteViews.setImageViewResource(R.id.wgt_album_cover, defaultCover);

		} catch (Exception e) {
			// Only the message is logged, and the stack trace goes to standard error.
			Log.e(Widget41.widgetActionPrefix, e.getMessage());
			e.printStackTrace();
		}
	}

}
