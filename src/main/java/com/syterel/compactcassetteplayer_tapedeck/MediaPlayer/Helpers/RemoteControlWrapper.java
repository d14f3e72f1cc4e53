package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Wraps the lock-screen RemoteControlClient that sends media-button intents to the given
 * PendingIntent.
 */
public class RemoteControlWrapper {

	/**
	 * Package-private so RemoteClientRegistrar, in the same package, can register it.
	 */
	final RemoteControlClient client;

	public RemoteControlWrapper(PendingIntent mediaButtonIntent) {
		client = new RemoteControlClient(mediaButtonIntent);
	}

	/**
	 * Takes one of the RemoteControlClient.PLAYSTATE_ values.
	 */
	public void setState(int state) {
		client.setPlaybackState(state);
	}

	/**
	 * Takes RemoteControlClient.FLAG_KEY_MEDIA_ bits ORed together.
	 */
	public void setTransportFlags(int flags) {
		client.setTransportControlFlags(flags);
	}

	/**
	 * Starts a metadata edit; with startEmpty the earlier metadata is dropped. The changes show
	 * once the editor's apply is called.
	 */
	public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
		return client.editMetadata(startEmpty);
	}
}
