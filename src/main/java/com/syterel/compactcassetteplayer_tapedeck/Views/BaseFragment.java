package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.support.v4.app.Fragment;

/**
 * Base of the pager pages. refresh() (re)loads the page content; each page calls it from
 * onViewCreated, and other screens call it after changing what the page shows.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * May be called many times for the same page, so reloading must be repeatable.
	 */
	public abstract void refresh();
}
