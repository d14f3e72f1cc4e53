/*
 * Shows five grids of cassettes, one per CassetteType era, stacked in one scroll view. Tapping a
 * cassette highlights it, passes it to the registered player page and advances ShowcaseActivity to
 * its next page. onCreateView inflates the layout and looks up the views; onViewCreated fills the
 * grids through refresh and then restores the offset saved under "ScrollViewY". Adapters are built
 * lazily from PlaylistManager's tape catalog, filtered by era. The fragment is registered in
 * SharedRegistry while its views exist, and onDestroyView releases each grid's item holders and
 * images.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.adapters.CassetteGridAdapter;
import com.syterel.compactcassetteplayer_tapedeck.adapters.GridViewHolder;
import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.catalog.EntityHelper;
import com.syterel.compactcassetteplayer_tapedeck.catalog.TapeCatalog;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteType;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

public class CassettesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Cast to ShowcaseActivity on each item click, so the hosting activity must be one.
     */
    Activity activity;
    View rootView;
    /**
     * Package-private because ScrollRunnable scrolls it directly.
     */
    ScrollView scrollView;
    private GridView vintage70Grid;
    private GridView classic80Grid;
    private GridView classic90Grid;
    private GridView deluxeGrid;
    private GridView reelsGrid;
    /**
     * The one item view currently highlighted; null until the first click.
     */
    private View selectedView;

    /**
     * Registration comes first, so the registry holds this fragment even if a lookup fails. A
     * failure part-way leaves the remaining grid fields null, and refresh's catch then reports the
     * resulting exception.
     */
    private void initViews() {
        try {
            SharedRegistry.setCassettesFragment(this);

            scrollView = rootView.findViewById(R.id.scroll_view);

            vintage70Grid = rootView.findViewById(R.id.grid_vintage70);
            vintage70Grid.setOnItemClickListener(this);

            classic80Grid = rootView.findViewById(R.id.grid_classic80);
            classic80Grid.setOnItemClickListener(this);

            classic90Grid = rootView.findViewById(R.id.grid_classic90);
            classic90Grid.setOnItemClickListener(this);

            deluxeGrid = rootView.findViewById(R.id.grid_deluxe);
            deluxeGrid.setOnItemClickListener(this);

            reelsGrid = rootView.findViewById(R.id.grid_reels);
            reelsGrid.setOnItemClickListener(this);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Resets the previous item only when a different view is tapped; tapping the same item again
     * simply reapplies the highlight.
     */
    private void setSelectedView(View view) {
        if (selectedView != null && selectedView != view) {
            resetItemColors(selectedView);
        }
        selectedView = view;
        highlightItem(selectedView);
    }

    /**
     * Visits only the children currently attached to the grid, releasing each holder and then
     * clearing its tag. A null grid, as after a failed initViews, is skipped.
     */
    private void clearGridTags(GridView grid) {
        if (grid == null) return;
        int count = grid.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = grid.getChildAt(i);
            if (itemView != null && itemView.getTag() != null) {
                ((GridViewHolder) itemView.getTag()).release();
                itemView.setTag(null);
            }
        }
    }

    /**
     * Undoes highlightItem, restoring the theme's detail and description font colors.
     */
    private void resetItemColors(View view) {
        // Transparent, so the item falls back to the grid background.
        view.setBackgroundColor(Color.TRANSPARENT);

        ((TextView) view.findViewById(R.id.labelName)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView) view.findViewById(R.id.labelType)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView) view.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.colorFontDescription);
    }

    /**
     * Bundle.getInt yields 0 when the key is absent. The scroll is posted rather than applied at
     * once, so it runs later on the UI thread, after onViewCreated has returned. Failures are
     * swallowed and the page just stays where it is.
     */
    private void restoreScrollPosition(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && scrollView != null) {
                int scrollY = savedInstanceState.getInt("ScrollViewY");
                scrollView.post(new ScrollRunnable(this, scrollY));
            }
        } catch (Exception ignored) {
        }
    }

    private void highlightItem(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.gray));

        ((TextView) view.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.labelType)).setTextColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated outside the try, so the view is returned even when setup fails.
        rootView = inflater.inflate(R.layout.page_cassettes, container, false);
        try {
            activity = getActivity();
            initViews();
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The grids receive their adapters before the saved scroll is posted.
        refresh();
        restoreScrollPosition(savedInstanceState);
    }

    /**
     * Each grid gets an adapter only when it has none, so repeated calls keep the existing
     * adapters; for example, a second call after all five are set changes nothing. One try covers
     * all five grids, so an exception in one era skips the grids after it.
     */
    @Override
    public void refresh() {
        try {
            if (vintage70Grid.getAdapter() == null) {
                TapeCatalog cassettes = PlaylistManager.getTapeCatalog().byEra(CassetteType.Vintage70);
                CassetteGridAdapter adapter = new CassetteGridAdapter(rootView.getContext(), 0, cassettes);
                vintage70Grid.setAdapter(adapter);
            }

            if (classic80Grid.getAdapter() == null) {
                TapeCatalog cassettes = PlaylistManager.getTapeCatalog().byEra(CassetteType.Classic80);
                CassetteGridAdapter adapter = new CassetteGridAdapter(rootView.getContext(), 0, cassettes);
                classic80Grid.setAdapter(adapter);
            }

            if (classic90Grid.getAdapter() == null) {
                TapeCatalog cassettes = PlaylistManager.getTapeCatalog().byEra(CassetteType.Classic90);
                CassetteGridAdapter adapter = new CassetteGridAdapter(rootView.getContext(), 0, cassettes);
                classic90Grid.setAdapter(adapter);
            }

            if (deluxeGrid.getAdapter() == null) {
                TapeCatalog cassettes = PlaylistManager.getTapeCatalog().byEra(CassetteType.Deluxe);
                CassetteGridAdapter adapter = new CassetteGridAdapter(rootView.getContext(), 0, cassettes);
                deluxeGrid.setAdapter(adapter);
            }

            if (reelsGrid.getAdapter() == null) {
                TapeCatalog cassettes = PlaylistManager.getTapeCatalog().byEra(CassetteType.Reel);
                CassetteGridAdapter adapter = new CassetteGridAdapter(rootView.getContext(), 0, cassettes);
                reelsGrid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (scrollView != null) {
                outState.putInt("ScrollViewY", scrollView.getScrollY());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by all five grids. parent is the grid that was tapped, so the cassette is read from
     * that grid's adapter. A null item does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CassetteInfo cassette = (CassetteInfo) parent.getItemAtPosition(position);
            if (cassette != null) {
                setSelectedView(view);

                // Playback and play counting happen only when a player page is registered, but the
                // page still advances either way.
                if (SharedRegistry.getPlayerFragment() != null) {
                    SharedRegistry.getPlayerFragment().setCassetteInfo(cassette);
                    EntityHelper.moveShuffleTo(cassette.getId());
                }

                ((ShowcaseActivity) activity).goToNextPage();
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Unregisters first, then releases the holders of attached items before freeing the grids'
     * images, and calls super last.
     */
    @Override
    public void onDestroyView() {
        SharedRegistry.setCassettesFragment(null);
        clearGridTags(vintage70Grid);
        clearGridTags(classic80Grid);
        clearGridTags(classic90Grid);
        clearGridTags(deluxeGrid);
        clearGridTags(reelsGrid);
        ImageUtils.releaseViewTree(vintage70Grid);
        ImageUtils.releaseViewTree(classic80Grid);
        ImageUtils.releaseViewTree(classic90Grid);
        ImageUtils.releaseViewTree(deluxeGrid);
        ImageUtils.releaseViewTree(reelsGrid);
        super.onDestroyView();
    }
}
