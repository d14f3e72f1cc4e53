package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback.PlaybackItem;

/**
 * One album of the media store.
 */
public class AlbumEntity extends PlaybackItem {
	private int id;
	private String title;
	private String artist;
	/**
	 * Stored as given; nothing here checks that the file exists.
	 */
	private String albumArt;
	private int songCount;
	private boolean selected;

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the album title
	 */
	public String getName() {
		// Returns the field that setTitle writes.
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * @return the path of the album art file, null when there is none
	 */
	public String getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
