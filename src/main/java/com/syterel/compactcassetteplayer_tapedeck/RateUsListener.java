package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.RateUsPositiveListener;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Positive handler of the rate-us dialog: marks the app as rated, so the prompt stops, and opens
 * the app's store page.
 */
class RateUsListener implements RateUsPositiveListener {
	final ShowcaseActivity activity;

	RateUsListener(ShowcaseActivity showcaseActivity) {
		this.activity = showcaseActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			// Rated is stored before the store is opened, so it stays set even when no app can
			// take the link.
			UserSettings.setRated(true);
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			// No store app is installed to handle the link.
			ErrorBox.show(e);
		}
	}
}
