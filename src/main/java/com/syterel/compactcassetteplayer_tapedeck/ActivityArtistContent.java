package com.syterel.compactcassetteplayer_tapedeck;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.Views.SlidingTabLayout;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

/**
 * Songs and albums of the artist whose id comes in the KEY_TRACK_MUSIC_ID extra.
 */
public class ActivityArtistContent extends FragmentActivity {

	/**
	 * -1 when the extra is missing; getFilter hands it to the pages unchanged.
	 */
	private int artistId;
	private SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setContentView so the inflated layout uses the stored theme.
		setTheme(UserSettings.getThemeResId());
		setContentView(R.layout.activity_content);

		try {
			ImageUtils.applyBackground(this, findViewById(R.id.root_layout));
			artistId = getIntent().getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", -1);

			// The adapter reads getFilter when it creates its pages, so the id is read first.
			ManagedViewPager pager = (ManagedViewPager) findViewById(R.id.pager);
			pager.setAdapter(new ArtistPagerAdapter(this, getSupportFragmentManager()));

			tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);
		} catch (Exception e) {
			// A failure while building the pages is shown in an error box; the activity stays
			// open.
			ErrorBox.show(e);
		}
	}

	/**
	 * Arguments of the hosted pages: the artist id and the by-artist mode.
	 */
	public Bundle getFilter() {
		Bundle filter = new Bundle();
		filter.putInt("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", artistId);
		filter.putSerializable("com.syterel.compactcassetteplayer_tapedeck.KEY_PAGE_MODE", ContentScope.ContentByArtist);
		return filter;
	}

	@Override
	protected void onDestroy() {
		// Stays null if onCreate threw before the tab layout was assigned, so release is skipped
		// then.
		if (tabLayout != null)
			tabLayout.release();
		super.onDestroy();
	}
}
