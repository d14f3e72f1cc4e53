/*
 * Callback RateUsDialog runs for its positive button before dismissing.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

public interface RateUsPositiveListener {

	public void onClick(View v);

}
