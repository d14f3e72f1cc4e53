package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

/**
 * Audio-focus changes: a loss, with canDuck telling whether the player may go on quietly, and a
 * regained focus.
 */
public interface PlaybackListener {

	public void onFocusLost(boolean canDuck);
	
	public void onFocusGained();
}
