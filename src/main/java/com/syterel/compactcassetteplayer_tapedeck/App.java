package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Application;
import android.content.Context;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.CursorWatcher;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.IdleListener;
import com.syterel.compactcassetteplayer_tapedeck.catalog.EntityHelper;
import com.syterel.compactcassetteplayer_tapedeck.effects.BassBoostEffect;
import com.syterel.compactcassetteplayer_tapedeck.effects.EqualizerEffect;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ResultCallback;
import com.syterel.compactcassetteplayer_tapedeck.registry.LibraryUpdater;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistLoader;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;

/**
 * The application: sets up settings, catalogs and broadcasts at start, loads the saved playlist
 * and the media library, reloads the library once MediaStore changes settle, and holds the audio
 * effects the service attaches to each player session.
 */
public class App extends Application implements ResultCallback, IdleListener {

	/**
	 * Set at the start of onCreate and never cleared. Before that, getInstance returns null and
	 * getContext throws a NullPointerException.
	 */
	private static App instance;

	/**
	 * Created once with the app, so every player session gets these same effect instances.
	 */
	private final EqualizerEffect equalizer = new EqualizerEffect();
	private final BassBoostEffect bassBoost = new BassBoostEffect();
	private CursorWatcher libraryWatcher;

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public EqualizerEffect getEqualizer() {
		return equalizer;
	}

	public BassBoostEffect getBassBoost() {
		return bassBoost;
	}

	@Override
	public void onCreate() {
		// Set first: settings, the registry, commands and error boxes all reach the app through it.
		instance = this;
		super.onCreate();

		// Settings come first. The tape catalog must exist before initShuffle, which is sized by
		// it.
		UserSettings.initialize();
		PlaylistManager.initialize();
		EntityHelper.initShuffle(PlaylistManager.getTapeCatalog().size());
		PlaybackBroadcasts.register();

		// Both loaders run in the background. Only the playlist result comes back here, through
		// onResult; the library loader reports nothing to the app.
		new PlaylistLoader(this, getContentResolver(), this).execute();
		new LibraryUpdater(getContentResolver()).execute();
		// Kept for the app's lifetime; created here on the main thread, since the watcher's handlers
		// belong to the creating thread.
		libraryWatcher = CursorWatcher.create(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this);
	}

	/**
	 * Receives the saved playlist. The service queues every command until it hears that a
	 * playlist was loaded, so the notice is sent even when there was none.
	 */
	@Override
	public void onResult(SongList result) {
		PlaylistManager.replacePlaylist(result);
		PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_LOADED");
	}

	/**
	 * MediaStore changes have settled, so the library lists are loaded again.
	 */
	@Override
	public void onIdle() {
		new LibraryUpdater(getContentResolver()).execute();
	}

	/**
	 * Applies the theme stored in UserSettings: the open activity is recreated, since it sets its
	 * theme, covers and colours in onCreate, and the widgets are redrawn with the theme's
	 * resources.
	 */
	public static void applyTheme() {
		// With no open activity there is nothing to recreate, but the widgets are still updated.
		if (SharedRegistry.getActivity() != null) {
			SharedRegistry.getActivity().recreate();
		}
		// Uses the app instance, so this must not run before onCreate.
		new Widget41().updateAllWidgets(instance);
	}
}
