package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;

/**
 * Interface definition for a callback to be invoked when an item is selected
 * on AnimationQualityDialog.
 */
public interface AnimationQualityItemListener
{
	/**
	 * If the other client implements this listener, it will
	 * run this method.
	 * @param view	Represents the view that was clicked to invoke this method.
	 * @param value	The AnimationQuality associated with the clicked view.
	 */
	void onItemSelected(View view, AnimationQuality value);
}
