package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.adapters.FragmentTabAdapter;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

/**
 * Tab strip above a pager: one icon and title per FragmentTabAdapter tab. The selected tab shows
 * its active icon in the tab-on colour; a tap selects the page, and the strip scrolls with the
 * pager. The pager's page changes are passed on to the listener set here.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final LinearLayout tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabInfo[] tabs;
	/**
	 * -1 means no tab is shown as selected, so the first setSelectedTab always applies.
	 */
	private int selectedTab = -1;
	/**
	 * Space kept left of the selected tab while the strip scrolls, so the previous tab stays
	 * partly visible.
	 */
	private final int titleOffset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// A strip narrower than the screen is stretched, so the tabs share the full width.
		setFillViewport(true);
		titleOffset = dp(24);

		tabStrip = new LinearLayout(context);
		GradientDrawable splitter = new GradientDrawable();
		splitter.setColor(ThemeColors.tabColorSplitter);
		// A 1 dp wide divider between tabs, inset 8 dp top and bottom.
		splitter.setSize(dp(1), 1);
		tabStrip.setDividerDrawable(splitter);
		tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		tabStrip.setDividerPadding(dp(8));
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Must be called before setViewPager, which hands the pager's page changes to this strip.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Old tabs are removed first, so a null pager leaves an empty strip.
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager != null) {
			// This replaces any listener already on the pager, so others must go through
			// setOnPageChangeListener.
			pager.setOnPageChangeListener(this);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		// The pager's adapter must be a FragmentTabAdapter; any other adapter fails this cast.
		tabs = ((FragmentTabAdapter) viewPager.getAdapter()).getTabs();
		int padding = dp(6);
		for (int i = 0; i < tabs.length; i++) {
			TextView tabView = new TextView(getContext());
			tabView.setText(tabs[i].getTitle());
			tabView.setGravity(Gravity.CENTER);
			tabView.setSingleLine(true);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tabView.setCompoundDrawablePadding(dp(2));
			tabView.setPadding(padding, padding, padding, padding);
			tabView.setOnClickListener(this);
			// Zero width with weight 1 gives every tab the same share of the strip.
			tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Reset so the new tab views get their icons and colours even if the current page has not
		// changed.
		selectedTab = -1;
		setSelectedTab(viewPager.getCurrentItem());
	}

	/**
	 * Shows the tab at index with its active icon and the tab-on colour, and every other tab with
	 * its plain icon and the tab-off colour.
	 */
	private void setSelectedTab(int index) {
		if (index == selectedTab) return;
		selectedTab = index;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tabView = (TextView) tabStrip.getChildAt(i);
			boolean selected = i == index;
			tabView.setCompoundDrawablesWithIntrinsicBounds(0, selected ? tabs[i].getActiveIconResId() : tabs[i].getIconResId(), 0, 0);
			tabView.setTextColor(selected ? ThemeColors.colorFontTabOn : ThemeColors.colorFontTabOff);
		}
	}

	private void scrollToTab(int index, float positionOffset) {
		View tabView = tabStrip.getChildAt(index);
		if (tabView == null) return;
		// e.g. halfway from tab 1 to tab 2 the target is tab 1's left edge plus half its width.
		int targetScrollX = tabView.getLeft() + Math.round(positionOffset * tabView.getWidth());
		// The first tab at rest stays flush left; every other position keeps titleOffset of the
		// tab before it in view.
		if (index > 0 || positionOffset > 0) targetScrollX -= titleOffset;
		scrollTo(targetScrollX, 0);
	}

	@Override
	public void onClick(View v) {
		int index = tabStrip.indexOfChild(v);
		// Indexes outside the strip and a detached pager are ignored.
		if (index >= 0 && viewPager != null) viewPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollToTab(position, positionOffset);
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		setSelectedTab(position);
		if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The tabs have no size before the first layout, so the selected one is brought into view
		// here.
		if (changed && selectedTab >= 0) scrollToTab(selectedTab, 0);
	}

	/**
	 * Drops the tab icons, the tab views and the references to the pager and the listener.
	 */
	public void release() {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tabView = (TextView) tabStrip.getChildAt(i);
			for (Drawable d : tabView.getCompoundDrawables())
				if (d != null) d.setCallback(null);
			tabView.setCompoundDrawables(null, null, null, null);
			tabView.setOnClickListener(null);
		}
		tabStrip.removeAllViews();
		// Detaches this strip from the pager before the reference is dropped.
		if (viewPager != null) viewPager.setOnPageChangeListener(null);
		viewPager = null;
		pageChangeListener = null;
		tabs = null;
		selectedTab = -1;
	}
}
