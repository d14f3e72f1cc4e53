/*
 * Supplies the four settings pages and their tab descriptors to the pager in SettingsFragment. The
 * constructor stores the owner before building the tabs from its resources. getItem creates a page
 * fragment for a position, and instantiateItem and destroyItem keep a position-to-fragment map of
 * the pages currently alive. The tab order, the getItem positions and the count of four must stay
 * aligned: settings, view, cassettes and volume map to PreferencesFragment, VuMetersPageFragment,
 * CassettesFragment and VolumeFragment.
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

/**
 * SettingsPagerAdapter is the pager adapter of the settings sub-fragments
 *
 * @see SettingsFragment
 */
class SettingsPagerAdapter extends FragmentTabAdapter {

    /**
     * Supplies the resources for the tab titles; it is set in the constructor before buildTabs
     * uses it.
     */
    final SettingsFragment settingsFragment;
    /**
     * Holds an entry for a position only between instantiateItem and destroyItem for that
     * position.
     */
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    private TabInfo[] tabs;

    public SettingsPagerAdapter(SettingsFragment settings, FragmentManager fm) {

        super(fm);

        settingsFragment = settings;
        buildTabs();
    }

    /**
     * Chooses the tab array by theme: Beige first, then Dark, Carbon or Gunmetal, with any other
     * theme falling to the final branch. Each tab gets a localized title and two drawable ids, in
     * the same order that getItem uses.
     */
    private void buildTabs() {

        Theme theme = UserSettings.getTheme();

        if (theme == Theme.Beige) {
            tabs = new TabInfo[]{
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_settings), R.drawable.ic_settings_xd, R.drawable.ic_settings),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_view), R.drawable.ic_levels_xd, R.drawable.ic_levels),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_cassettes), R.drawable.ic_cassette_xd, R.drawable.ic_cassette),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_volume), R.drawable.ic_volume_xd, R.drawable.ic_volume)
            };

        } else if (theme == Theme.Dark ||
                theme == Theme.Carbon ||
                theme == Theme.Gunmetal) {
            tabs = new TabInfo[]{
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_settings), R.drawable.ic_settings_xd, R.drawable.ic_settings),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_view), R.drawable.ic_levels_xd, R.drawable.ic_levels),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_cassettes), R.drawable.ic_cassette_xd, R.drawable.ic_cassette),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_volume), R.drawable.ic_volume_xd, R.drawable.ic_volume)
            };

        } else {
            tabs = new TabInfo[]{
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_settings), R.drawable.ic_settings_xd, R.drawable.ic_settings),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_view), R.drawable.ic_levels_xd, R.drawable.ic_levels),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_cassettes), R.drawable.ic_cassette_xd, R.drawable.ic_cassette),
                    new TabInfo(settingsFragment.getResources().getString(R.string.page_volume), R.drawable.ic_volume_xd, R.drawable.ic_volume)
            };
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Remains null for a position outside 0 to 3, or when a page constructor throws, which
        // ErrorBox reports.
        Fragment f = null;

        try {
            if (position == 0) {
                f = new PreferencesFragment();
            } else if (position == 1) {
                f = new VuMetersPageFragment();
            } else if (position == 2) {
                f = new CassettesFragment();
            } else if (position == 3) {
                f = new VolumeFragment();
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }

        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records the instance the base adapter returns, so the map holds the fragment actually
        // shown at this position.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before the base call so the map never points at a fragment that is being torn
        // down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must match the tab count and the bound checked in SettingsFragment.selectPage.
        return 4;
    }

    @Override
    public TabInfo[] getTabs() {
        return tabs;
    }

}
