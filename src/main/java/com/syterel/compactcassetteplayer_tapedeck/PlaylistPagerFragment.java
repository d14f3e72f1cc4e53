/*
 * Hosts the playlist screen: a view pager of five library pages under a sliding tab strip, themed
 * from the user settings. onCreateView registers the fragment in SharedRegistry and installs a
 * touch listener on the root view. It then builds the PlaylistPagerAdapter, restores the last page
 * from UserSettings and wires up the tab strip, which reports page changes back here. onPause
 * stores the current page for the next creation, and onDestroy releases the backgrounds, the tab
 * strip and the registry entry. Errors in each step are caught and shown with ErrorBox instead of
 * propagating.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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

public class PlaylistPagerFragment extends BaseFragment implements
        OnPageChangeListener, View.OnClickListener {

    Activity activity;
    View rootView;

    SlidingTabLayout tabLayout;
    private ManagedViewPager pager;
    private PagerAdapter adapter;
    /**
     * Index of the last page reported by onPageSelected; it is -1 until the first selection
     * arrives.
     */
    private int selectedPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Kept apart from the pager setup below, so a failure while registering still lets the
        // pager and tabs be built.
        try {
            activity = getActivity();
            initTouchListener();
        } catch (Exception e) {
            ErrorBox.show(e);
        }

        try {
            ImageUtils.applyBackground(activity, rootView);

            pager = (ManagedViewPager) rootView.findViewById(R.id.pager);
            adapter = new PlaylistPagerAdapter(this, getChildFragmentManager());
            // The adapter is set before setCurrentItem so the saved index is applied against its
            // five pages.
            pager.setAdapter(adapter);
            pager.setCurrentItem(UserSettings.getPagePlaylist());

            tabLayout = (SlidingTabLayout) rootView
                    .findViewById(R.id.sliding_tabs);
            // Making this fragment the tab strip's page-change listener is how onPageSelected gets
            // called.
            tabLayout.setOnPageChangeListener(this);
            tabLayout.setViewPager(pager);

            applyCarbonFooter();
        } catch (Exception e) {
            ErrorBox.show(e);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        try {

            // Null when the pager has not yet instantiated the page at this position; in that case
            // no cast is attempted.
            Fragment f = ((PlaylistPagerAdapter) pager.getAdapter()).getFragment(position);

            if (f != null) {
                if (position == 0) {
                    PlaylistFragment frag = (PlaylistFragment) f;

                } else if (position == 1) {
                    SongsPageFragment frag = (SongsPageFragment) f;

                } else if (position == 2) {
                    AlbumsFragment frag = (AlbumsFragment) f;

                } else if (position == 3) {
                    ArtistsFragment frag = (ArtistsFragment) f;

                } else if (position == 4) {
                    FoldersFragment frag = (FoldersFragment) f;

                }
            }
            // Reached only when the casts above succeed; a ClassCastException skips this update
            // and goes to ErrorBox.
            selectedPage = position;

        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void refresh() {
    }

    public void selectPage(int index) {
        try {
            // An index outside 0 to 4 raises an exception that the catch below reports. For
            // example, selectPage(5) shows an error and leaves the pager on its current page.
            if (index < 0 || index >= 5) {
                throw new IndexOutOfBoundsException();
            }

            // Skips setCurrentItem when the index is already shown, so no page change is triggered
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
            UserSettings.setPagePlaylist(pager.getCurrentItem());
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onDestroy() {
        ImageUtils.clearBackground(rootView);
        // tabLayout is null if onCreateView failed before finding it, so the strip is cleared and
        // released only when present.
        if (tabLayout != null) {
            ImageUtils.clearBackground(tabLayout);
            tabLayout.release();
        }
        SharedRegistry.setPlaylistPagerFragment(null);
        super.onDestroy();
    }

    private void initTouchListener() {
        try {
            // This fragment is published to the shared registry; onDestroy() resets it to null.
            SharedRegistry.setPlaylistPagerFragment(this);
            rootView.setOnTouchListener(new PlaylistTouchListener(this));
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    private void applyCarbonFooter() {
        // Applies only to the Carbon theme; other themes keep whatever background the tab strip
        // already has.
        if (UserSettings.getTheme() == Theme.Carbon) {
            ImageUtils.clearBackground(tabLayout);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, halving the decoded tile's
            // memory but dropping the alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapDrawable tile = new BitmapDrawable(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.xc_footer_tile, options));
            // Repeats the tile on both axes so it fills the tab strip at any size.
            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ImageUtils.setBackgroundCompat(tabLayout, tile);
        }
    }

}
