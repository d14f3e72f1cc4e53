/*
 * Supplies a songs page and an albums page to a fragment tab pager, each page receiving the owning
 * activity's filter as its arguments, with tab icons chosen by the current theme. The constructor
 * builds the tab array once, so a later theme change shows only in a new adapter. instantiateItem
 * and destroyItem keep a position-to-fragment map of the pages currently attached.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.Views.TabInfo;
import com.syterel.compactcassetteplayer_tapedeck.adapters.FragmentTabAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class ArtistPagerAdapter extends FragmentTabAdapter
{
	final ActivityArtistContent activity;

	/**
	 * Raw map from page position to fragment, filled in instantiateItem and emptied in
	 * destroyItem.
	 */
	SparseArray fragments = new SparseArray();

	private TabInfo[] tabs;

	public ArtistPagerAdapter(ActivityArtistContent activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		// Runs after activity is assigned because building the tabs reads string resources from
		// it.
		initTabs();
	}

	/**
	 * Builds the two tab descriptors for the current theme; the order must match the positions
	 * handled in getItem.
	 */
	private void initTabs()
	{
		Theme theme = UserSettings.getTheme();

		if (theme == Theme.Beige)
		{
			tabs = new TabInfo[] {
					new TabInfo(activity.getResources().getString(R.string.page_songs),R.drawable.ic_songs, R.drawable.ic_songs),
					new TabInfo(activity.getResources().getString(R.string.page_albums), R.drawable.ic_albums,R.drawable.ic_albums),
				};
		}
		else if (theme == Theme.Dark || theme == Theme.Carbon || theme == Theme.Gunmetal)
		{
			// dark themes use the "_xd" variants of the tab icons
			tabs = new TabInfo[] {
				new TabInfo(activity.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd,R.drawable.ic_songs),
				new TabInfo(activity.getResources().getString(R.string.page_albums), R.drawable.ic_albums_xd,R.drawable.ic_albums),
			};
		}
		else
		{
			// Every theme not named above, including any added later, gets the same icons as
			// Beige.
			tabs = new TabInfo[] {
				new TabInfo(activity.getResources().getString(R.string.page_songs), R.drawable.ic_songs,R.drawable.ic_songs),
				new TabInfo(activity.getResources().getString(R.string.page_albums), R.drawable.ic_albums,R.drawable.ic_albums),
			};
		}
	}

	@Override
	public int getCount()
	{
		// Must equal the number of tabs and the positions getItem handles.
		return 2;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Positions other than 0 and 1 fall through and return null.
		BaseFragment fragment = null;
		try
		{
			if (position == 0)
			{
				SongsPageFragment songsFragment = new SongsPageFragment();
				fragment = songsFragment;
				// getFilter is read each time a page is created, so a page carries the filter as
				// it was at that moment.
				songsFragment.setArguments(activity.getFilter());
			}
			else if (position == 1)
			{
				AlbumsFragment albumsFragment = new AlbumsFragment();
				fragment = albumsFragment;
				albumsFragment.setArguments(activity.getFilter());
			}
		}
		catch (Exception error)
		{
			// A failure while building a page is reported and the pager receives null for that
			// position.
			ErrorBox.show(error);
			fragment = null;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records whatever fragment super returns under its position so the attached page can be
		// found later.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removed before super runs so the map never holds a page that is being torn down.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public TabInfo[] getTabs()
	{
		return tabs;
	}
}
