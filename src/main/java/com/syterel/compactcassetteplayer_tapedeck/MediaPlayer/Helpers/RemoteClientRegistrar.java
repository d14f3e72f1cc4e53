package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers;

import android.media.AudioManager;

/**
 * Registers the wrapped lock-screen client with the audio manager.
 */
public class RemoteClientRegistrar {

	public static void register(AudioManager audioManager, RemoteControlWrapper wrapper) {
		// This reads the package-private client field, so the class must stay in this package.
		audioManager.registerRemoteControlClient(wrapper.client);
	}
}
