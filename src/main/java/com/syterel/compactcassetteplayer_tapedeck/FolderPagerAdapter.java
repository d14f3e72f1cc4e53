/*
 * Supplies one songs page to a fragment tab pager, passing the owning activity's filter as the
 * page arguments. Its single tab always uses the _xd songs icon whatever the theme, and
 * instantiateItem and destroyItem keep a position-to-fragment map of the attached page.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.Views.TabInfo;
import com.syterel.compactcassetteplayer_tapedeck.adapters.FragmentTabAdapter;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class FolderPagerAdapter extends FragmentTabAdapter
{
	final ActivityFolderContent activity;

	SparseArray fragments = new SparseArray();

	private TabInfo[] tabs;

	public FolderPagerAdapter(ActivityFolderContent activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;

		// Built after activity is assigned because the tab title comes from its resources.
		tabs = new TabInfo[] { new TabInfo(activity.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd,R.drawable.ic_songs) };
	}

	@Override
	public int getCount()
	{
		// Must match the single tab and position 0 in getItem.
		return 1;
	}

	@Override
	public Fragment getItem(int position)
	{
		SongsPageFragment fragment = null;

		try
		{
			// Any position other than 0 returns null.
			if (position == 0)
			{
				fragment = new SongsPageFragment();
				fragment.setArguments(activity.getFilter());
			}
		}
		catch (Exception error)
		{
			// A failure while building the page is reported and null is returned for it.
			ErrorBox.show(error);
			fragment = null;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records the fragment super returns so the attached page can be looked up by position.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public TabInfo[] getTabs()
	{
		return tabs;
	}
}
