/*
 * Shows the available VU meters in a grid inside a scroll view and lets the user pick one.
 * onCreateView registers the page in SharedRegistry and binds the views. onViewCreated fills the
 * grid once from PlaylistManager and restores the saved scroll. A tap highlights the tapped view,
 * hands the meter type to the registered player page and moves the host ShowcaseActivity to its
 * next page. The only state kept between taps is the highlighted view.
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
import com.syterel.compactcassetteplayer_tapedeck.adapters.VuMeterRowHolder;
import com.syterel.compactcassetteplayer_tapedeck.adapters.VuMetersAdapter;
import com.syterel.compactcassetteplayer_tapedeck.catalog.VuMeterItem;
import com.syterel.compactcassetteplayer_tapedeck.catalog.VuMeterList;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

public class VuMetersPageFragment extends BaseFragment
implements AdapterView.OnItemClickListener {
    Activity activity;
    View rootView;
    private GridView gridView;
    /**
     * Read by ScrollViewRunnable when a saved scroll position is restored.
     */
    ScrollView scrollView;
    /**
     * Null until the first tap. It is kept so the previous highlight can be undone when another
     * view is picked.
     */
    private View selectedView;

    private void bindViews() {
        try {
            SharedRegistry.setVuMetersPageFragment(this);
            this.scrollView = (ScrollView)this.rootView.findViewById(R.id.scroll_view);
            this.gridView = (GridView)this.rootView.findViewById(R.id.grid_vumeters);
            this.gridView.setOnItemClickListener(this);
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }

    /**
     * Tapping the same view again skips the reset and only reapplies the highlight. A different
     * view first has its colors restored, so this method leaves at most one highlighted view.
     */
    private void setSelectedView(View view) {
        if (this.selectedView != null && this.selectedView != view) {
            this.resetItemColors(this.selectedView);
        }
        this.selectedView = view;
        this.highlightItem(this.selectedView);
    }

    /**
     * Only the grid's attached children are visited. Each VuMeterRowHolder is cleared and its tag
     * removed. A null grid does nothing.
     */
    private void recycleItemViews(GridView gridView) {
        if (gridView != null) {
            int childCount = gridView.getChildCount();
            int index = 0;
            while (index < childCount) {
                VuMeterRowHolder vuMeterRowHolder;
                View view = gridView.getChildAt(index);
                if (view != null && view.getTag() != null) {
                    vuMeterRowHolder = (VuMeterRowHolder)view.getTag();
                    vuMeterRowHolder.clear();
                    view.setTag(null);
                }
                ++index;
            }
        }
    }

    private void resetItemColors(View view) {
        // A transparent background undoes highlightItem.
        view.setBackgroundColor(Color.TRANSPARENT);
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.colorFontDetails);
    }

    /**
     * Unlike the songs page, there is no range check. A missing key reads as 0, the top, and
     * ScrollView.scrollTo clamps values past the content. Exceptions are swallowed.
     */
    private void restoreScrollPosition(Bundle bundle) {
        try {
            if (bundle != null && this.scrollView != null) {
                int scrollY = bundle.getInt("ScrollViewY");
                this.scrollView.post(new ScrollViewRunnable(this, scrollY));
            }
        }
        catch (Exception exception) {
        }
    }

    private void highlightItem(View view) {
        // White text on the gray highlight.
        view.setBackgroundColor(this.getResources().getColor(R.color.gray));
        ((TextView)view.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView)view.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.page_view, viewGroup, false);
        try {
            this.activity = this.getActivity();
            this.bindViews();
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.refresh();
        // The scroll is restored after refresh has set the adapter, and the runnable is posted so
        // it runs later on the UI thread rather than at once.
        this.restoreScrollPosition(bundle);
    }

    /**
     * The adapter is built only on the first call. Later calls leave an existing adapter alone and
     * do not read PlaylistManager.getVuMeters again.
     */
    @Override
    public void refresh() {
        try {
            VuMetersAdapter vuMetersAdapter = (VuMetersAdapter)this.gridView.getAdapter();
            if (vuMetersAdapter == null) {
                VuMeterList vuMeterList = PlaylistManager.getVuMeters();
                vuMetersAdapter = new VuMetersAdapter(this.rootView.getContext(), 0, vuMeterList);
                this.gridView.setAdapter(vuMetersAdapter);
            }
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }

    /**
     * Only the vertical scroll is saved. The highlight is not saved, so it is gone after the page
     * is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            if (this.scrollView != null) {
                bundle.putInt("ScrollViewY", this.scrollView.getScrollY());
            }
        }
        catch (Exception exception) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            VuMeterItem vuMeterItem = (VuMeterItem)parent.getItemAtPosition(position);
            if (vuMeterItem != null) {
                // The highlight shows even when no player page is registered; the meter type is
                // then not applied.
                this.setSelectedView(view);
                if (SharedRegistry.getPlayerFragment() != null) {
                    SharedRegistry.getPlayerFragment().setVisualizerType(vuMeterItem.getType());
                }
                ((ShowcaseActivity)this.activity).goToNextPage();
            }
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }

    /**
     * Unregisters the page, then clears each attached row's holder and releases the grid's view
     * tree before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        SharedRegistry.setVuMetersPageFragment(null);
        this.recycleItemViews(this.gridView);
        ImageUtils.releaseViewTree(this.gridView);
        super.onDestroy();
    }
}
