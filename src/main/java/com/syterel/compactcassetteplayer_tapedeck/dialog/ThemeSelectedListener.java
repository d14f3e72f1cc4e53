/*
 * Receives the clicked row view and the matching Theme from ThemeChoiceDialog.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;

public interface ThemeSelectedListener {

	public void onItemSelected(View view, Theme theme);

}
