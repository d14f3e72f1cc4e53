/*
 * Supplies the album-content pager with a single songs page whose arguments come from the owning
 * activity. instantiateItem records each live fragment by position in a sparse array and
 * destroyItem removes it, so the array holds only pages the pager has attached. tabs holds the one
 * tab's title and icons.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer_tapedeck.adapters.FragmentTabAdapter;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.Views.TabInfo;

class AlbumContentPagerAdapter extends FragmentTabAdapter {

	final ActivityAlbumContent owner;
	SparseArray fragments = new SparseArray();
	private TabInfo tabs[];

	public AlbumContentPagerAdapter(ActivityAlbumContent owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
		// the tab titles need the owner's resources
		tabs = new TabInfo[] {
				new TabInfo(owner.getResources().getString(R.string.page_songs), R.drawable.ic_songs_xd, R.drawable.ic_songs)
		};
	}

	@Override
	public int getCount() {
		// Because the count is 1, the pager only asks getItem for position 0. Any other position
		// leaves frag null and returns null.
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		try {
			if (position == 0) {
				frag = new SongsPageFragment();
				frag.setArguments(owner.getAlbumArguments());
			} 
		} catch (Exception e) {
			frag = null;

			ErrorBox.show(e);
		}

		return frag;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// The fragment is recorded after super returns, so a fragment that the fragment manager
		// reuses is tracked the same as a new one.
		this.fragments.put(position, f);
		return f;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		this.fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public TabInfo[] getTabs() {
		return tabs;
	}
}
