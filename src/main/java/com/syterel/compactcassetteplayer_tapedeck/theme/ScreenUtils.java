package com.syterel.compactcassetteplayer_tapedeck.theme;

import android.app.Activity;

/**
 * Screen helpers that read the activity's current resource configuration.
 */
public class ScreenUtils {

	/**
	 * Returns the activity's current Configuration orientation, e.g. ORIENTATION_LANDSCAPE.
	 */
	public static int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}
}
