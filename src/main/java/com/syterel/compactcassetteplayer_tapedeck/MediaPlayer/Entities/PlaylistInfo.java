package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

/**
 * A saved playlist as listed by the playlist picker.
 */
public class PlaylistInfo {
	private String name;
	private int trackCount;

	/**
	 * Both values are fixed here, since the class has no setters.
	 */
	public PlaylistInfo(String name, int trackCount) {
		this.name = name;
		this.trackCount = trackCount;
	}

	public String getName() {
		return name;
	}

	public int getTrackCount() {
		return trackCount;
	}
}
