/*
 * StringListDialog.onStart posts this runnable to reapply the dialog's saved list scroll position
 * later. Any failure is logged under the "handler" tag instead of propagating.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.util.Log;

class ScrollRestoreRunnable implements Runnable {
	final StringListDialog target;

	ScrollRestoreRunnable(StringListDialog target) {
		this.target = target;
	}

	@Override
	public void run() {
		try {
			target.restoreScrollPosition();
		} catch (final Exception e) {
			Log.e("handler", Log.getStackTraceString(e));
		}
	}
}
