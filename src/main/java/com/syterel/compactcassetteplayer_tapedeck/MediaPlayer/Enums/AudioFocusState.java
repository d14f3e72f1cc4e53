package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums;

/**
 * Audio focus held by the playback service.
 */
public enum AudioFocusState {
	/**
	 * Both no-focus values mean focus is lost; only NoFocusCanDuck allows quieter playback.
	 */
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
