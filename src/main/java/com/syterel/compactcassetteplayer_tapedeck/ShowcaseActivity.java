/*
 * Hosts the main three-page pager, which opens on the middle page, plus an ad view, and drives
 * playback by sending action strings through PlaybackCommands. onCreate applies the saved theme
 * before inflating the layout, registers itself in SharedRegistry, bumps a launch counter that
 * gates a periodic rate prompt, and asks the playback side for its session id and state. Page
 * selection and pause/resume switch the player fragment's visuals on or off. onStop sends STOP
 * unless playback is reported as Playing. The back key and options menu move between pages, and
 * activity results save or load playlists.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackBroadcasts;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.dialog.RateUsDialog;

/**
 * Hosts a three-page pager (0, 1, 2) with 1 as the start page, and listens to its page changes
 * through the OnPageChangeListener callbacks below.
 */
public class ShowcaseActivity extends FragmentActivity implements OnPageChangeListener {

	private AdView adView;
	/**
	 * Set to true once state has been requested and cleared in onStop, so onStart asks again only
	 * after the activity was stopped.
	 */
	private boolean sessionActive;
	private ManagedViewPager pager;
	private PagerAdapter adapter;
	/**
	 * Written by onPageSelected, and -1 until the first selection.
	 */
	private int lastPage = -1;
	/**
	 * The rate prompt appears on launches whose count is a multiple of this value, for example on
	 * launches 15 and 30 but not 16.
	 */
	private int rateInterval = 15;

	/**
	 * Loads the stored playlist at index and installs it as the current one. It then broadcasts
	 * PLAYLIST_UPDATED and refreshes the playlist fragment if one is registered.
	 */
	private void setPlaylistIndex(int index) {
		try {
			PlaylistDatabase store = new PlaylistDatabase(getApplicationContext());
			SongList source = store.loadPlaylist(index);
			PlaylistManager.setPlaylistAndRefresh(source);

			PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");

			if (SharedRegistry.getPlaylistFragment() != null) {
				SharedRegistry.getPlaylistFragment().refresh();
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	private void showRateUsDialog() {
		final RateUsDialog d = RateUsDialog.newInstance();

		d.setPositiveListener(new RateUsListener(this));
		d.show(getSupportFragmentManager(), "rateUsDialog");
	}

	private void setupPager() {

		try {
			pager = (ManagedViewPager) findViewById(R.id.pager);
			adapter = new ShowcasePagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(adapter);
			pager.setPageTransformer(true, new PlayerPageTransformer(this));
			pager.setOnPageChangeListener(this);
			// With three pages and the middle one current, a limit of 1 keeps both neighbours
			// created.
			pager.setOffscreenPageLimit(1);
			pager.setCurrentItem(1);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	private void setupAds() {
		adView = (AdView) findViewById(R.id.adView);

		final AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
	}

	private void incrementLaunchCount() {
		// When the incremented count reaches Long.MAX_VALUE, 2 is stored instead, so the counter
		// never overflows.
		long launchCount = UserSettings.getLoadingCount() + 1;
		UserSettings.setLoadingCount(launchCount == Long.MAX_VALUE ? 2L
				: launchCount);
	}

	private void requestState() {
		try {
			PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.GET_STATE");
			// The flag is set only if the send did not throw.
			sessionActive = true;
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	private void maybeShowRateUs() {
		try {
			// incrementLaunchCount runs earlier in onCreate, so the count already includes this
			// launch. A stored count of 29 becomes 30, 30 % 15 is 0, and the dialog shows unless
			// the user has already rated.
			if (!UserSettings.isRated()
					&& (UserSettings.getLoadingCount() % rateInterval) == 0) {
				showRateUsDialog();
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	/**
	 * Removing the child and re-adding it at index 0 makes it the first child drawn, so it appears
	 * beneath its siblings. Nothing happens if the view has no parent.
	 */
	public static void sendViewToBack(View child) {
		final ViewGroup parent = (ViewGroup) child.getParent();
		if (null != parent) {
			parent.removeView(child);
			parent.addView(child, 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int page) {
		try {
			// Acts only when the adapter has a live fragment for the page. Pages 0 and 2 pause the
			// player visuals and page 1 resumes them.
			if (((ShowcasePagerAdapter) pager.getAdapter()).getFragment(page) != null) {
				if (page == 0) {
					if (SharedRegistry.getPlayerFragment() != null)
						SharedRegistry.getPlayerFragment().pauseVisuals();
				} else if (page == 1) {
					if (SharedRegistry.getPlayerFragment() != null)
						SharedRegistry.getPlayerFragment().resumeVisuals();
				} else if (page == 2) {
					if (SharedRegistry.getPlayerFragment() != null)
						SharedRegistry.getPlayerFragment().pauseVisuals();
				}
			}
			lastPage = page;
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void addToPlaylist(String path) {
		try {
			SongList playlist = PlaylistManager.getPlaylist();

			PlaylistDatabase storage = new PlaylistDatabase(
					getApplicationContext());

			storage.saveAs(playlist, path);

			if (SharedRegistry.getPlaylistFragment() != null)
				SharedRegistry.getPlaylistFragment().refresh();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	public void showPage(int index) {
		try {
			// Valid pages are 0 to 2. An out-of-range index throws into the catch and is reported
			// through the error box.
			if (index < 0 || index >= 3)
				throw new IndexOutOfBoundsException();

			if (index != pager.getCurrentItem())
				pager.setCurrentItem(index);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	public ManagedViewPager getPager() {
		return pager;
	}

	public void goToPreviousPage() {
		try {
			// Navigation stops at the first page and does not wrap around.
			if (pager.getCurrentItem() > 0)
				pager.setCurrentItem(pager.getCurrentItem() - 1);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	public void goToNextPage() {
		try {
			// Navigation stops at page 2, the last one, and does not wrap around.
			if (pager.getCurrentItem() < 2)
				pager.setCurrentItem(pager.getCurrentItem() + 1);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	public void enableKeepScreenOn() {
		if (UserSettings.isKeepScreenOn()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void disableKeepScreenOn() {
		// The flag is cleared only if it is currently set.
		if ((this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 2 returns the name to save the playlist under, and request 3 returns a playlist
		// index to load.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				final String returnValue = data.getStringExtra("result");

				// An empty name is ignored. Any other name saves the current playlist under that
				// name.
				if (!"".equals(returnValue))
					addToPlaylist(returnValue);
			}
		}
		else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A missing extra gives index 0.
				int returnValue = data.getIntExtra("result", 0);
				setPlaylistIndex(returnValue);
			} else if (SharedRegistry.getPlaylistFragment() != null)
				SharedRegistry.getPlaylistFragment().refreshButtons();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (this.pager != null) {
				final int page = this.pager.getCurrentItem();

				// Back from either side page returns to the middle page. Only the middle page, or
				// an unexpected index, falls through to the default back behaviour.
				if (page == 0)
					this.pager.setCurrentItem(page + 1);
				else if (page == 1)
					super.onBackPressed();
				else if (page == 2)
					this.pager.setCurrentItem(page - 1);
				else
					super.onBackPressed();
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the inflated views use it. The cover
		// images and theme colours are read from the same theme.
		setTheme(UserSettings.getThemeResId());
		ImageUtils.loadThemeCovers(getTheme());
		ThemeColors.load(getTheme());
		setContentView(R.layout.activity_showcase);
		enableKeepScreenOn();
		UserSettings.resetNewAppCheck();

		// Each step sits in its own try block, so a failure in one does not skip the steps after
		// it.
		try {
			SharedRegistry.setActivity(this);
			setupAds();
			setupPager();
		} catch (Exception e) {
			ErrorBox.showToast(e);
		}

		try {
			incrementLaunchCount();
			if (UserSettings.isVolumeMute())
				new Handler().postDelayed(
						new VolumeMutedToast(this), 2000);
		} catch (Exception e) {
			ErrorBox.show(e);
		}

		try {
			sessionActive = true;
			PlaybackCommands
					.sendAction("com.syterel.compactcassetteplayer_tapedeck.GET_SESSION_ID");
			// The session id is requested before the playback state. sessionActive is already true
			// here, so the onStart that follows does not request the state again.
			requestState();
		} catch (Exception e) {
			ErrorBox.show(e);
		}

		try {
			maybeShowRateUs();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_showcase, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// The ad view is detached from the root layout and its listener cleared before it is
			// destroyed.
			LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
			if (rootLayout != null)
				rootLayout.removeView(adView);

			adView.setAdListener(null);
			adView.destroy();
			adView = null;
		}

		// Clearing the registry entry stops other components from reaching this destroyed
		// activity.
		SharedRegistry.setActivity(null);
		ImageUtils.clearCovers();
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Handle item selection
			int id = item.getItemId();
			if (id == R.id.action_settings) {
				// Settings live on page 0 and playlists on page 2. The fragment for each is first
				// reset to its own first sub-page.
				if (SharedRegistry.getSettingsFragment() != null)
					SharedRegistry.getSettingsFragment().selectPage(0);
				showPage(0);

				return true;
			} else if (id == R.id.action_playlist) {
				if (SharedRegistry.getPlaylistPagerFragment() != null)
					SharedRegistry.getPlaylistPagerFragment().selectPage(0);
				showPage(2);
				return true;
			} else if (id == R.id.action_exit) {
				// STOP is sent before finish, so playback ends along with the activity.
				PlaybackCommands
						.sendAction("com.syterel.compactcassetteplayer_tapedeck.STOP");
				finish();
				return true;
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
		// Unhandled ids, and ids whose handling threw, fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		try {
			if (SharedRegistry.getPlayerFragment() != null) {
				SharedRegistry.getPlayerFragment().pauseVisuals();
			}
			// The playlist and the current page are saved each time the activity pauses.
			PlaylistManager.persistPlaylist();
			UserSettings.setPage(pager.getCurrentItem());
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (SharedRegistry.getPlayerFragment() != null)
				SharedRegistry.getPlayerFragment().resumeVisuals();
			if (adView != null)
				adView.resume();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!sessionActive) {
			requestState();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		sessionActive = false;
		// When the activity becomes invisible, the player is stopped unless it is actively
		// playing.
		if (PlaybackBroadcasts.getPlaybackState() == PlaybackState.Playing) {
			// leave playback running
		} else {
			PlaybackCommands
					.sendAction("com.syterel.compactcassetteplayer_tapedeck.STOP");
		}

	}
}
