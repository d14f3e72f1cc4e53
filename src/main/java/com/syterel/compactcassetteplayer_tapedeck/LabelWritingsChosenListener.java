package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.LabelWritingsItemListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Stores the label writing picked in the preferences dialog and redraws the cassette label on the
 * player page when that page is registered.
 */
class LabelWritingsChosenListener
implements LabelWritingsItemListener {
    final PreferencesFragment owner;

    LabelWritingsChosenListener(PreferencesFragment preferencesFragment) {
        this.owner = preferencesFragment;
    }

    @Override
    public void onItemSelected(View view, FolderEntity folderEntity) {
        try {
            UserSettings.setLabelWritings(folderEntity);
            // The player page may be absent, so the labels are refreshed only when one is
            // registered. The stored setting changes in either case.
            if (SharedRegistry.getPlayerFragment() != null) {
                SharedRegistry.getPlayerFragment().refreshCassetteLabel();
            }
        }
        catch (Exception exception) {
            // If the refresh fails, the new setting has already been stored.
            ErrorBox.show(exception);
        }
    }
}
