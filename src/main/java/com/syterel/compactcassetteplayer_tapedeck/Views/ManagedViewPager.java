package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the layouts inflate for the main and the tabbed pagers.
 */
public class ManagedViewPager extends ViewPager {

	/**
	 * Both constructors only pass through to ViewPager.
	 */
	public ManagedViewPager(Context context) {
		super(context);
	}

	public ManagedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
