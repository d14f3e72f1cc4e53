package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback;

import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemProvider;

/**
 * Base of the library entries (songs, albums, artists). Each entry is its own item and keeps its
 * index in the list it belongs to.
 */
public abstract class PlaybackItem implements ItemProvider {
	/**
	 * getIndex returns this field as is, so subclasses must keep it current.
	 */
	protected int index;

	@Override
	public PlaybackItem getItem() {
		return this;
	}

	@Override
	public int getIndex() {
		return index;
	}
}
