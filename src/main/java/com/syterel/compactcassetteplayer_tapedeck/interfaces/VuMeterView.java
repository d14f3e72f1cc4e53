package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;

/**
 * A VU meter shown on the player screen. It measures the audio session it is given and moves
 * while started and not paused.
 */
public interface VuMeterView {
	/**
	 * Stops drawing while the screen is not visible.
	 */
	void pause();

	/**
	 * Draws again after pause.
	 */
	void resume();

	/**
	 * Chooses the look of the meter.
	 *
	 * @param type the meter skin
	 */
	void setType(VisualizerType type);

	/**
	 * Attaches the meter to the audio session of the player.
	 *
	 * @param audioSessionId the session to measure
	 */
	void setSessionId(int audioSessionId);

	/**
	 * Starts measuring, when playback starts.
	 */
	void start();

	/**
	 * Stops measuring and lets the meter fall back to rest.
	 */
	void stop();

	/**
	 * Frees the audio measurement.
	 */
	void release();
}
