package com.syterel.compactcassetteplayer_tapedeck.registry;

import com.syterel.compactcassetteplayer_tapedeck.ShowcaseActivity;
import com.syterel.compactcassetteplayer_tapedeck.PlaylistFragment;
import com.syterel.compactcassetteplayer_tapedeck.PreferencesFragment;
import com.syterel.compactcassetteplayer_tapedeck.SongsPageFragment;
import com.syterel.compactcassetteplayer_tapedeck.VuMetersPageFragment;
import com.syterel.compactcassetteplayer_tapedeck.VolumeFragment;
import com.syterel.compactcassetteplayer_tapedeck.PlayerFragment;
import com.syterel.compactcassetteplayer_tapedeck.PlaylistPagerFragment;
import com.syterel.compactcassetteplayer_tapedeck.SettingsFragment;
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
	private static PlaylistFragment playlistFragment;
	private static PreferencesFragment preferencesFragment;
	private static SongsPageFragment songsPageFragment;
	private static VuMetersPageFragment vuMetersPageFragment;
	private static VolumeFragment volumeFragment;
	private static PlayerFragment playerFragment;
	private static PlaylistPagerFragment playlistPagerFragment;
	private static SettingsFragment settingsFragment;
	/**
	 * cassettesFragment has a setter but no getter, so the stored value is never read back through
	 * this class.
	 */
	private static AlbumsFragment albumsFragment;
	private static ArtistsFragment artistsFragment;
	private static CassettesFragment cassettesFragment;
	private static FoldersFragment foldersFragment;
	
	
	/**
	 * Returns null until setActivity() has run, and again after clear().
	 */
	public static ShowcaseActivity getActivity() { return activity; }
	public static void setActivity(ShowcaseActivity activity) { SharedRegistry.activity = activity; }
	public static void setPlaylistFragment(PlaylistFragment fragment) { playlistFragment = fragment; }
	public static void setPreferencesFragment(PreferencesFragment fragment) { preferencesFragment = fragment; }
	public static void setSongsPageFragment(SongsPageFragment fragment) { songsPageFragment = fragment; }
	public static void setVuMetersPageFragment(VuMetersPageFragment fragment) { vuMetersPageFragment = fragment; }
	public static void setVolumeFragment(VolumeFragment fragment) { volumeFragment = fragment; }
	public static void setPlayerFragment(PlayerFragment fragment) { playerFragment = fragment; }
	public static void setPlaylistPagerFragment(PlaylistPagerFragment fragment) { playlistPagerFragment = fragment; }
	public static void setSettingsFragment(SettingsFragment fragment) { settingsFragment = fragment; }
	public static void setAlbumsFragment(AlbumsFragment fragment) { albumsFragment = fragment; }
	public static void setArtistsFragment(ArtistsFragment fragment) { artistsFragment = fragment; }	
	public static void setCassettesFragment(CassettesFragment fragment) { cassettesFragment = fragment; }
	public static void setFoldersFragment(FoldersFragment fragment) { foldersFragment = fragment; }
	
	/**
	 * Returns null before setPlayerFragment() and after clear(). Callers reached from other components
	 * should check for null.
	 */
	public static PlayerFragment getPlayerFragment() { return playerFragment; }
	
	public static PlaylistPagerFragment getPlaylistPagerFragment() { return playlistPagerFragment; }
	
	/**
	 * Unlike the other getters, this one is not reset by clear(), so it keeps returning the last
	 * registered instance.
	 */
	public static SettingsFragment getSettingsFragment() { return settingsFragment; }
	
	public static PlaylistFragment getPlaylistFragment() {
		return playlistFragment;
	}

	public static PreferencesFragment getPreferencesFragment() { return preferencesFragment; }

	public static SongsPageFragment getSongsPageFragment() {
		return songsPageFragment;
	}

	public static VuMetersPageFragment getVuMetersPageFragment() { return vuMetersPageFragment; }

	public static VolumeFragment getVolumeFragment() { return volumeFragment; }

	/**
	 * Returns null before setFoldersFragment() has run and after clear().
	 */
	public static FoldersFragment getFoldersFragment() {
		return foldersFragment;
	}

	public static AlbumsFragment getAlbumsFragment() { return albumsFragment; }

	public static ArtistsFragment getArtistsFragment() { return artistsFragment; }
	
	/**
	 * Resets only nine of the thirteen references: settingsFragment, albumsFragment,
	 * artistsFragment and cassettesFragment keep their values, so getSettingsFragment() can still return a fragment after this call.
	 */
	public static void clear() {
		vuMetersPageFragment = null;
		volumeFragment = null;
		playerFragment = null;
		playlistPagerFragment = null;
		foldersFragment = null;
		playlistFragment = null;
		preferencesFragment = null;
		songsPageFragment = null;
		activity = null;
	}
}
