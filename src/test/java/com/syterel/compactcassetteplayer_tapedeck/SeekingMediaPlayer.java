package com.syterel.compactcassetteplayer_tapedeck;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer reports the old position until a seek completes on the looper; a
 * device's reports the target at once, and the service sends the position right after seekTo.
 */
@Implements(MediaPlayer.class)
public class SeekingMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected int getCurrentPosition() {
		// A negative pending seek means none waits, so the real position is reported; otherwise
		// the seek's target, as a device would.
		return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
	}
}
