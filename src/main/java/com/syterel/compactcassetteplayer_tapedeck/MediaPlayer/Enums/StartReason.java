package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums;

/**
 * Why playback was started.
 */
public enum StartReason {
	/**
	 * UserRequest is the only value, so a switch over it has one case.
	 */
	UserRequest
}
