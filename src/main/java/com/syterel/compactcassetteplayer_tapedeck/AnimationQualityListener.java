/*
 * Callback that UserSettings calls with the new AnimationQuality after the stored quality changes.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;

public interface AnimationQualityListener {
    public void onAnimationQualityChanged(AnimationQuality quality);
}
