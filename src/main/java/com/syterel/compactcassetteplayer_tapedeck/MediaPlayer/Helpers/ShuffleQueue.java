package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers;

import java.util.LinkedList;

/**
 * The history of music ids played in shuffle mode, most recent first; "previous" polls it from the
 * front.
 */
@SuppressWarnings("serial")
public class ShuffleQueue extends LinkedList<Integer> {

	public void addMusicId(int musicId) {
		// Duplicates are kept, so a song played twice appears twice.
		addFirst(musicId);
	}
}
