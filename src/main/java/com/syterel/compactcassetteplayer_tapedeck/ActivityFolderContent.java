package com.syterel.compactcassetteplayer_tapedeck;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.Views.SlidingTabLayout;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

/**
 * Songs of the folder whose path comes in the KEY_FOLDER_PATH extra.
 */
public class ActivityFolderContent extends FragmentActivity {

	/**
	 * Null when the extra is missing; getFilter then puts null under the folder path key.
	 */
	private String folderPath;
	private SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since the layout takes its styles from the theme
		// current at inflation.
		setTheme(UserSettings.getThemeResId());
		setContentView(R.layout.activity_content);

		try {
			ImageUtils.applyBackground(this, findViewById(R.id.root_layout));
			folderPath = getIntent().getStringExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_FOLDER_PATH");

			// The adapter reads getFilter when it creates its pages, so the path is read first.
			ManagedViewPager pager = (ManagedViewPager) findViewById(R.id.pager);
			pager.setAdapter(new FolderPagerAdapter(this, getSupportFragmentManager()));

			tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);
		} catch (Exception e) {
			// Shown in an error box; the activity is not finished here, so a partial screen can
			// remain.
			ErrorBox.show(e);
		}
	}

	/**
	 * Arguments of the hosted page: the folder path and the by-folder mode.
	 */
	public Bundle getFilter() {
		Bundle filter = new Bundle();
		filter.putString("com.syterel.compactcassetteplayer_tapedeck.KEY_FOLDER_PATH", folderPath);
		filter.putSerializable("com.syterel.compactcassetteplayer_tapedeck.KEY_PAGE_MODE", ContentScope.ContentByFolder);
		return filter;
	}

	@Override
	protected void onDestroy() {
		// Null if onCreate failed before the tab layout was found, so there is nothing to release.
		if (tabLayout != null)
			tabLayout.release();
		super.onDestroy();
	}
}
