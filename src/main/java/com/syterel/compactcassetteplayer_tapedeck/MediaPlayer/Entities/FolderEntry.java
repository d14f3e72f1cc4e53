package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

/**
 * A folder holding music files, with the number of tracks directly inside it.
 */
public class FolderEntry {
	private String path;
	/**
	 * Set separately from the path; nothing here keeps the two consistent.
	 */
	private String name;
	private int songCount;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}
}
