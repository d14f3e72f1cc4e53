package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when the Cancel
 * button is clicked on LabelWritingsDialog.
 */
public interface LabelWritingsCancelListener
{
	/**
	 * If the other client implements this listener, it will
	 * run this method.
	 * @param view	Represents the view that was clicked to invoke this method.
	 */
	void onCancel(View view);
}
