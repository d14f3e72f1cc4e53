/*
 * Hosts the settings screen: a view pager of four settings pages under a sliding tab strip.
 * onCreateView registers the fragment in SharedRegistry and makes the root view consume touches.
 * It then builds a SettingsPagerAdapter, restores the last settings page from UserSettings and
 * attaches the tab strip. onPause saves the current page, and onDestroy releases the backgrounds,
 * the tab strip and the registry entry. Each step reports its failures through ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.Views.SlidingTabLayout;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    Activity activity;
    View rootView;

    private ManagedViewPager pager;
    private PagerAdapter adapter;
    SlidingTabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container,
                false);

        // Kept apart from the pager setup so that a failure here does not stop the pager and tabs
        // from being built.
        try {
            activity = getActivity();
            initTouchListener();
        } catch (Exception e) {
            ErrorBox.show(e);
        }

        try {
            ImageUtils.applyBackground(activity, rootView);

            pager = (ManagedViewPager) rootView.findViewById(R.id.settings_pager);
            adapter = new SettingsPagerAdapter(this,
                    getChildFragmentManager());
            pager.setAdapter(adapter);
            // Applied after setAdapter so the saved index is checked against the adapter's four
            // pages.
            pager.setCurrentItem(UserSettings.getPageSettings());

            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.settings_sliding_tabs);
            // Unlike the playlist screen, no page-change listener is set here, so this fragment is
            // not told when the page changes.
            tabLayout.setViewPager(pager);

            applyCarbonFooter();

        } catch (Exception e) {
            ErrorBox.show(e);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void refresh() {
    }

    public void selectPage(int index) {
        try {
            // The bound of 4 matches SettingsPagerAdapter.getCount. For example, selectPage(4) is
            // reported by ErrorBox and the pager is left unchanged.
            if (index < 0 || index >= 4) {
                throw new IndexOutOfBoundsException();
            }

            // Skips setCurrentItem when that page is already shown, so no page change is triggered
            // for it.
            if (index != pager.getCurrentItem()) {
                pager.setCurrentItem(index);
            }

        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saving on this callback means the page last shown is the one restored by onCreateView() on the
            // next creation.
            UserSettings.setPageSettings(pager.getCurrentItem());
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onDestroy() {
        ImageUtils.clearBackground(rootView);
        // tabLayout stays null if onCreateView failed before the lookup, so release happens only
        // when the strip was found.
        if (tabLayout != null) {
            ImageUtils.clearBackground(tabLayout);
            tabLayout.release();
        }
        // Clears the entry set in initTouchListener so the registry does not keep referring to
        // this destroyed fragment.
        SharedRegistry.setSettingsFragment(null);
        super.onDestroy();
    }

    private void initTouchListener() {
        try {
            // Published here, as soon as the view exists, and cleared again in onDestroy.
            SharedRegistry.setSettingsFragment(this);
            rootView.setOnTouchListener(new SettingsTouchListener(this));
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    private void applyCarbonFooter() {
        // Only the Carbon theme replaces the tab strip background with a tiled footer bitmap. The
        // bitmap is decoded in RGB_565 at two bytes per pixel and repeated on both axes.
        if (UserSettings.getTheme() == Theme.Carbon) {
            ImageUtils.clearBackground(tabLayout);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapDrawable tile = new BitmapDrawable(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.xc_footer_tile, options));
            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ImageUtils.setBackgroundCompat(tabLayout, tile);
        }
    }

}
