package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syterel.compactcassetteplayer_tapedeck.Views.TabInfo;

/**
 * A fragment pager adapter that also describes its pages as tabs, one TabInfo per page, for the
 * SlidingTabLayout above the pager.
 */
public abstract class FragmentTabAdapter extends FragmentStatePagerAdapter {

	public FragmentTabAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Tab i stands for page i, so the array's length is expected to match getCount.
	 */
	public abstract TabInfo[] getTabs();
}
