/*
 * Receives the clicked row view and its index when a StringListDialog pick is made.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

public interface StringItemSelectedListener {

	public void onItemSelected(View view, int index);

}
