package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;

/**
 * Interface definition for a callback to be invoked when an item is selected
 * on CassetteOrderDialog.
 */
public interface CassetteOrderItemListener
{
	/**
	 * If the other client implements this listener, it will
	 * run this method.
	 * @param view	Represents the view that was clicked to invoke this method.
	 * @param value	The CassetteOrder associated with the clicked view.
	 */
	void onItemSelected(View view, CassetteOrder value);
}
