package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

/**
 * fromUser tells whether a state change came from a user action or from the player itself.
 */
public interface PlaybackListener {

	public void onStateChanged(boolean fromUser);
	
	public void onStopped();
}
