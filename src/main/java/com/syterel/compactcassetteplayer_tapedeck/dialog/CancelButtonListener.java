/*
 * Callback StringListDialog runs when its cancel button is clicked, before dismissing.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

public interface CancelButtonListener {

	public void onClick(View v);

}
