/*
 * Stores the cassette order picked in a dialog as a user setting through UserSettings. Nothing on
 * screen is refreshed here. A failure while storing is shown through ErrorBox instead of being
 * thrown back to the dialog.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.CassetteOrderItemListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class CassetteOrderChosenListener
implements CassetteOrderItemListener {
    final PreferencesFragment owner;

    CassetteOrderChosenListener(PreferencesFragment preferencesFragment) {
        this.owner = preferencesFragment;
    }

    @Override
    public void onItemSelected(View view, CassetteOrder cassetteOrder) {
        try {
            UserSettings.setCassetteOrder(cassetteOrder);
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }
}
