/*
 * Stores the animation quality picked in a dialog in UserSettings. Nothing is redrawn or reapplied
 * here. If storing throws, the exception is caught and shown through ErrorBox instead of leaving
 * the item callback.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.dialog.AnimationQualityItemListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class AnimationQualityChosenListener
implements AnimationQualityItemListener {
    final PreferencesFragment owner;

    AnimationQualityChosenListener(PreferencesFragment preferencesFragment) {
        this.owner = preferencesFragment;
    }

    @Override
    public void onItemSelected(View view, AnimationQuality animationQuality) {
        try {
            UserSettings.setAnimationQuality(animationQuality);
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }
}
