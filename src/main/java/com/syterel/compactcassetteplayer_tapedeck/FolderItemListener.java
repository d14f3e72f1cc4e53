package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.LabelWritingsItemListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class FolderItemListener
implements LabelWritingsItemListener {
    final PreferencesFragment owner;

    FolderItemListener(PreferencesFragment preferencesFragment) {
        this.owner = preferencesFragment;
    }

    @Override
    public void onItemSelected(View view, FolderEntity folderEntity) {
        try {
            UserSettings.setLabelWritings(folderEntity);
            // The controller may be absent, so the labels are refreshed only when one is
            // registered. The stored setting changes in either case.
            if (SharedRegistry.getController() != null) {
                SharedRegistry.getController().refreshCassetteLabel();
            }
        }
        catch (Exception exception) {
            ErrorBox.show2(exception);
        }
    }
}
