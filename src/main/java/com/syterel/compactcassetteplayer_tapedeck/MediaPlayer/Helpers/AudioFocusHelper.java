package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers;

import android.content.Context;
import android.media.AudioManager;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.PlaybackListener;

/**
 * Requests and abandons music-stream focus and reports focus changes to the listener: a loss that
 * allows ducking as onFocusLost(true), any other loss as onFocusLost(false), and a regained
 * focus as onFocusGained.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private AudioManager audioManager;
	private PlaybackListener listener;

	public AudioFocusHelper(Context context, PlaybackListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public boolean requestFocus() {
		// Asks for lasting focus on the music stream. This instance is the registered listener, so
		// abandoning must pass the same instance.
		return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	/**
	 * Returns true only when the system reports the request as granted.
	 */
	public boolean releaseFocus() {
		return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// A transient loss is reported the same way as a permanent one. Any other change code is
		// ignored.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				listener.onFocusGained();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				listener.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				listener.onFocusLost(true);
				break;
		}
	}
}
