package com.syterel.compactcassetteplayer_tapedeck.Views;

import com.syterel.compactcassetteplayer_tapedeck.preferences.TransportState;

/**
 * Frame loop of CassetteView: each run draws one frame and posts itself again after the frame
 * interval. stop() and pause() only change state, so the loop ends by itself and clears
 * animationRunning, which lets the next play, rewind or resume run it again.
 */
class CassetteAnimationTask implements Runnable {
	final CassetteView view;

	CassetteAnimationTask(CassetteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// A frame interval of 0 means animation is disabled, so only the final frame is drawn.
		if (view.reelState != TransportState.Stop && !view.paused && view.frameInterval > 0) {
			// Marks the loop as live. A second loop started while one is posted would draw two
			// frames per interval.
			view.animationRunning = true;
			view.invalidate();
			view.handler.postDelayed(this, view.frameInterval);
		} else {
			view.animationRunning = false;
			// This last invalidate draws the stopped or paused frame.
			view.invalidate();
		}
	}
}
