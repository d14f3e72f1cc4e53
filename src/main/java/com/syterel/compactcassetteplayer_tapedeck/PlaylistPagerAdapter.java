/*
 * Supplies the five pages of the playlist pager and the tab descriptors shown above them. The
 * constructor stores the owning fragment and then builds the tabs from that fragment's resources,
 * so the field must be set before buildTabs runs. The pager calls getItem to create a page
 * fragment for a position. instantiateItem and destroyItem keep a map from position to live
 * fragment, which PlaylistPagerFragment reads through getFragment when a page is selected. The tab
 * order, the getItem positions and the count of five have to agree.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.Views.TabInfo;
import com.syterel.compactcassetteplayer_tapedeck.adapters.FragmentTabAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class PlaylistPagerAdapter extends FragmentTabAdapter {

    /**
     * Owning fragment whose resources supply the tab titles, so it must be non-null by the time
     * buildTabs runs.
     */
    final PlaylistPagerFragment playlistFragment;
    /**
     * Maps each position to the page fragment the pager currently has; an entry exists only
     * between instantiateItem and destroyItem for that position.
     */
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    private TabInfo[] tabs;

    public PlaylistPagerAdapter(PlaylistPagerFragment playlist, FragmentManager fm) {

        super(fm);

        playlistFragment = playlist;
        buildTabs();
    }

    /**
     * Picks the tab array from the current theme setting: Beige first, then Dark, Carbon or
     * Gunmetal, and any other value falls to the last branch. Each TabInfo takes a localized title
     * and two drawable ids, in the order playlist, songs, albums, artists, folders.
     */
    private void buildTabs() {

        Theme theme = UserSettings.getTheme();

        if (theme == Theme.Beige) {
            tabs = new TabInfo[]{
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_playlist), R.drawable.ic_playlist_xd, R.drawable.ic_playlist),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd, R.drawable.ic_songs),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_albums), R.drawable.ic_albums_xd, R.drawable.ic_albums),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_artists), R.drawable.ic_artists_xd, R.drawable.ic_artists),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_folders), R.drawable.ic_folders_xd, R.drawable.ic_folders)
            };

        } else if (theme == Theme.Dark ||
                theme == Theme.Carbon ||
                theme == Theme.Gunmetal) {
            tabs = new TabInfo[]{
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_playlist), R.drawable.ic_playlist_xd, R.drawable.ic_playlist),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd, R.drawable.ic_songs),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_albums), R.drawable.ic_albums_xd, R.drawable.ic_albums),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_artists), R.drawable.ic_artists_xd, R.drawable.ic_artists),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_folders), R.drawable.ic_folders_xd, R.drawable.ic_folders)
            };

        } else {
            tabs = new TabInfo[]{
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_playlist), R.drawable.ic_playlist_xd, R.drawable.ic_playlist),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd, R.drawable.ic_songs),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_albums), R.drawable.ic_albums_xd, R.drawable.ic_albums),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_artists), R.drawable.ic_artists_xd, R.drawable.ic_artists),
                    new TabInfo(playlistFragment.getResources().getString(R.string.page_folders), R.drawable.ic_folders_xd, R.drawable.ic_folders)
            };
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for a position outside 0 to 4, or when a page constructor throws; that
        // exception is reported through ErrorBox rather than rethrown.
        Fragment f = null;

        try {
            // Position order here must match the tab order in buildTabs and the casts in
            // PlaylistPagerFragment.onPageSelected.
            if (position == 0) {
                f = new PlaylistFragment();
            } else if (position == 1) {
                f = new SongsPageFragment();
            } else if (position == 2) {
                f = new AlbumsFragment();
            } else if (position == 3) {
                f = new ArtistsFragment();
            } else if (position == 4) {
                f = new FoldersFragment();
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }

        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records whatever fragment the base adapter hands back for this position, so getFragment
        // sees the instance the pager actually shows.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the base call so that a lookup during or after teardown returns null
        // instead of a fragment being destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must equal the number of tabs built above and the upper bound checked in
        // PlaylistPagerFragment.selectPage.
        return 5;
    }

    public Fragment getFragment(int position) {
        // Returns null when the page at this position has not been instantiated yet or has already
        // been destroyed.
        return fragments.get(position);
    }

    @Override
    public TabInfo[] getTabs() {
        return tabs;
    }

}
