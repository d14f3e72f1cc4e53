/*
 * Callback MessageBoxDialog runs for its negative button before dismissing.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

public interface NegativeButtonListener {

	public void onClick(View v);

}
