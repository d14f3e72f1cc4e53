/*
 * Stores the theme chosen in the dialog in UserSettings and then calls App.applyTheme, so the
 * setting is written before it is applied. If storing throws, applyTheme is skipped and ErrorBox
 * shows the exception.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.ThemeSelectedListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class ThemeChosenListener
implements ThemeSelectedListener {
    final PreferencesFragment owner;

    ThemeChosenListener(PreferencesFragment preferencesFragment) {
        this.owner = preferencesFragment;
    }

    @Override
    public void onItemSelected(View view, Theme theme) {
        try {
            UserSettings.setTheme(theme);
            App.applyTheme();
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }
}
