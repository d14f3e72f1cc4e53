/*
 * Applies a ThemeChoiceDialog's saved Theme to its list. The Theme's ordinal picks the row to
 * scroll to and check, and that row is highlighted when a view exists at the same child index.
 * Errors are logged rather than thrown.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;

class ThemeRestoreRunnable implements Runnable {
	final ThemeChoiceDialog target;

	ThemeRestoreRunnable(ThemeChoiceDialog target) {
		this.target = target;
	}

	@Override
	public void run() {
		try {
			Theme theme = (Theme) target.getArguments().getSerializable("value");
			if (theme != null) {
				int index = theme.ordinal();
				target.listView.setSelection(index);
				target.listView.setItemChecked(index, true);
				View childView = target.listView.getChildAt(index);
				if (childView != null) {
					target.setSelectedView(childView);
				}
			}
		} catch (final Exception e) {
			Log.e("handler", Log.getStackTraceString(e));
		}
	}
}
