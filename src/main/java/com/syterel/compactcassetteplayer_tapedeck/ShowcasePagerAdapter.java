/*
 * Supplies three pages to a ViewPager: settings at index 0, player at 1 and playlists at 2. It
 * also tracks which page fragments are currently live, so other code can reach one by index
 * through getFragment. An entry is added when the pager instantiates a page and removed when the
 * pager destroys it.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class ShowcasePagerAdapter extends FragmentStatePagerAdapter {
    final ShowcaseActivity activity;
    /**
     * Maps page index to fragment, holding only pages that are between instantiateItem and
     * destroyItem.
     */
    SparseArray registeredFragments = new SparseArray();

    public ShowcasePagerAdapter(ShowcaseActivity showcaseActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = showcaseActivity;
    }

    @Override
    public Fragment getItem(int index) {
        BaseFragment baseFragment;
        try {
            if (index == 0) {
                baseFragment = new SettingsFragment();
            } else if (index == 1) {
                baseFragment =  new PlayerFragment();
            } else if (index == 2) {
                baseFragment =  new PlaylistPagerFragment();
            } else {
                // An index outside 0..2 yields null, but getCount keeps the pager within that
                // range.
                baseFragment = null;
            }
            return baseFragment;
        } catch (Exception e) {
            ErrorBox.show(e);
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int index) {
        // The superclass may hand back an existing fragment instead of calling getItem, so the map
        // stores whatever instance it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, index);
        this.registeredFragments.put(index, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        this.registeredFragments.remove(index);
        super.destroyItem(container, index, object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Returns null for a page that is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return (Fragment) this.registeredFragments.get(position);
    }
}
