/*
 * Holds one artist row, with its name and its album and track counts, filled through setters after
 * construction.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback.PlaybackItem;

/**
 * One artist of the media store.
 */
public class ArtistEntity extends PlaybackItem {
	private int id;
	private String name;
	private int albumCount;
	private int trackCount;

	/**
	 * Reports the stored artist id; the inherited list index is a separate value that no setter
	 * here touches.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}
}
