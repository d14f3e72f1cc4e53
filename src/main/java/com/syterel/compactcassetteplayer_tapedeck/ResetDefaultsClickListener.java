/*
 * Handles the positive button of the reset dialog on the preferences page. It restores every
 * stored setting to its default, then pushes the new values into the running player, equalizer,
 * bass boost and screen-on flag before redrawing the page. An exception at any step skips the
 * steps after it and is shown through ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.dialog.PositiveButtonListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;

class ResetDefaultsClickListener
implements PositiveButtonListener {
    final PreferencesFragment owner;
    final Context context;

    ResetDefaultsClickListener(PreferencesFragment preferencesFragment, Context context) {
        this.owner = preferencesFragment;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            UserSettings.resetToDefaults();
            // The player takes the default sound and volume and the effects go off at once, as
            // the Volume page shows them from now on.
            PlaybackCommands.setMute(false);
            // The volume is read back only after the reset, so the player gets the default level.
            // It goes through linearToLogVolume before reaching the player.
            PlaybackCommands.setVolume(NumberUtils.linearToLogVolume(UserSettings.getVolume()));
            App.getInstance().getEqualizer().flattenBandLevels();
            App.getInstance().getBassBoost().setEnabled(false);
            // The screen-on flag is also read from the freshly reset settings.
            this.owner.applyKeepScreenOn(UserSettings.isKeepScreenOn());
            this.owner.refreshViews();
            Toast.makeText(this.context, this.owner.getString(R.string.pref_reset_to_defaults_done), Toast.LENGTH_SHORT).show();
            this.owner.syncCheckBoxes();
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }
}
