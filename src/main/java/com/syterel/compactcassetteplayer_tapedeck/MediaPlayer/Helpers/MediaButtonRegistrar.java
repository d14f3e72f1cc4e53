package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Makes the given receiver the target of the media buttons.
 */
public class MediaButtonRegistrar {

	public static void register(AudioManager audioManager, ComponentName receiver) {
		// A receiver registered later, by this app or another, becomes the target instead.
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
