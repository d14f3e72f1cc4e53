package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums;

/**
 * State of the playback service, sent with the service-state broadcasts.
 */
public enum PlaybackState {
	/**
	 * Rewinding is a state of its own, apart from Playing and Paused.
	 */
	NotAssigned, Retrieving, Preparing, Playing, Paused, Stopped, Rewinding
}
