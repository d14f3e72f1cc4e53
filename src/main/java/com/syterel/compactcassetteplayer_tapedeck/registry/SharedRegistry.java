package com.syterel.compactcassetteplayer_tapedeck.registry;

import com.syterel.compactcassetteplayer_tapedeck.ShowcaseActivity;
import com.syterel.compactcassetteplayer_tapedeck.PlaylistFragment;
import com.syterel.compactcassetteplayer_tapedeck.PreferencesFragment;
import com.syterel.compactcassetteplayer_tapedeck.SongsPageFragment;
import com.syterel.compactcassetteplayer_tapedeck.VuMetersPageFragment;
import com.syterel.compactcassetteplayer_tapedeck.VolumeFragment;
import com.syterel.compactcassetteplayer_tapedeck.PlayerFragment;
import com.syterel.compactcassetteplayer_tapedeck.PlaylistFragment2;
import com.syterel.compactcassetteplayer_tapedeck.AlbumsFragment;
import com.syterel.compactcassetteplayer_tapedeck.ArtistsFragment;
import com.syterel.compactcassetteplayer_tapedeck.CassettesFragment;
import com.syterel.compactcassetteplayer_tapedeck.FoldersFragment;

/**
 * Static holder for the showcase activity and the components registered with it.
 */
public class SharedRegistry {
	// Static references, set by their owners and partly reset by clear()
	private static ShowcaseActivity activity;
	/**
	 * Each field holds whatever its setter last stored. Setters accept null and overwrite without
	 * checking, so the last registration wins.
	 */
	private static PlaylistFragment manager;
	private static PreferencesFragment receiver;
	private static SongsPageFragment loader;
	private static VuMetersPageFragment renderer;
	private static VolumeFragment router;
	private static PlayerFragment controller;
	private static PlaylistFragment2 store;
	private static com.syterel.compactcassetteplayer_tapedeck.SettingsFragment handler;
	/**
	 * monitor has a setter but no getter, so the stored value is never read back through this
	 * class.
	 */
	private static AlbumsFragment tracker;
	private static ArtistsFragment provider;
	private static CassettesFragment monitor;
	private static FoldersFragment dispatcher;
	
	
	/**
	 * Returns null until setActivity() has run, and again after clear().
	 */
	public static ShowcaseActivity getActivity() { return activity; }
	public static void setActivity(ShowcaseActivity activity2) { activity = activity2; }
	public static void setManager(PlaylistFragment manager2) { manager = manager2; }
	public static void setReceiver(PreferencesFragment receiver2) { receiver = receiver2; }
	public static void setLoader(SongsPageFragment loader2) { loader = loader2; }
	public static void setRenderer(VuMetersPageFragment renderer2) { renderer = renderer2; }
	public static void setRouter(VolumeFragment router2) { router = router2; }
	public static void setController(PlayerFragment controller2) { controller = controller2; }
	public static void setStore(PlaylistFragment2 store2) { store = store2; }
	public static void setHandler(com.syterel.compactcassetteplayer_tapedeck.SettingsFragment handler2) { handler = handler2; }
	public static void setTracker(AlbumsFragment tracker2) { tracker = tracker2; }
	public static void setProvider(ArtistsFragment provider2) { provider = provider2; }	
	public static void setMonitor(CassettesFragment monitor2) { monitor = monitor2; }
	public static void setDispatcher(FoldersFragment dispatcher2) { dispatcher = dispatcher2; }
	
	/**
	 * Returns null before setController() and after clear(). Callers reached from other components
	 * should check for null.
	 */
	public static PlayerFragment getController() { return controller; }
	
	public static PlaylistFragment2 getStore() { return store; }
	
	/**
	 * Unlike the other getters, this one is not reset by clear(), so it keeps returning the last
	 * registered instance.
	 */
	public static com.syterel.compactcassetteplayer_tapedeck.SettingsFragment getHandler() { return handler; }
	
	public static PlaylistFragment getManager() {
		return manager;
	}

	public static PreferencesFragment getReceiver() { return receiver; }

	public static SongsPageFragment getLoader() {
		return loader;
	}

	public static VuMetersPageFragment getRenderer() { return renderer; }

	public static VolumeFragment getRouter() { return router; }

	/**
	 * Returns null before setDispatcher() has run and after clear().
	 */
	public static FoldersFragment getDispatcher() {
		return dispatcher;
	}

	public static AlbumsFragment getTracker() { return tracker; }

	public static ArtistsFragment getProvider() { return provider; }
	
	/**
	 * Resets only nine of the thirteen references: handler, tracker, provider and monitor keep
	 * their values, so getHandler() can still return a fragment after this call.
	 */
	public static void clear() {
		renderer = null;
		router = null;
		controller = null;
		store = null;
		dispatcher = null;
		manager = null;
		receiver = null;
		loader = null;
		activity = null;
	}
}
