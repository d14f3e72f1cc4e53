package com.syterel.compactcassetteplayer_tapedeck;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.Views.SlidingTabLayout;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

/**
 * Songs of the album whose id comes in the KEY_TRACK_MUSIC_ID extra.
 */
public class ActivityAlbumContent extends FragmentActivity {

	/**
	 * -1 when the extra is missing; the value is passed on to the page as is.
	 */
	private int albumId;
	private SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme has to be set before setContentView, because the layout is inflated with the
		// theme in force at that moment.
		setTheme(UserSettings.getThemeResId());
		setContentView(R.layout.activity_content);

		try {
			ImageUtils.applyBackground(this, findViewById(R.id.root_layout));
			albumId = getIntent().getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", -1);

			// The adapter reads getAlbumArguments when it creates its pages, so the id is read first.
			ManagedViewPager pager = (ManagedViewPager) findViewById(R.id.pager);
			pager.setAdapter(new AlbumContentPagerAdapter(this, getSupportFragmentManager()));

			tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);
		} catch (Exception e) {
			// Any failure here, such as a missing view, is shown in an error box, and the activity
			// is not finished.
			ErrorBox.show(e);
		}
	}

	/**
	 * Arguments of the hosted page: the album id and the by-album mode.
	 */
	public Bundle getAlbumArguments() {
		Bundle filter = new Bundle();
		filter.putInt("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", albumId);
		filter.putSerializable("com.syterel.compactcassetteplayer_tapedeck.KEY_PAGE_MODE", ContentScope.ContentByAlbum);
		return filter;
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate failed before the tab layout was found.
		if (tabLayout != null)
			tabLayout.release();
		super.onDestroy();
	}
}
