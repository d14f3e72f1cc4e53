/*
 * Callback ThemeChoiceDialog runs when its cancel button is clicked, before dismissing.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

public interface ThemeCancelListener {

	public void onClick(View v);

}
