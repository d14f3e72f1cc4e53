package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback.PlaybackItem;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;

import java.util.ArrayList;

/**
 * A media library query result, which may mix artists, albums and songs.
 */
public class EntityList extends ArrayList<PlaybackItem> {

	/**
	 * The songs of this list, in order. SHALLOW keeps the same song objects; DEEP gives copies
	 * numbered 0..n-1 (see SongList.load).
	 */
	public SongList load(LoadDepth depth) {
		SongList songs = new SongList();
		// Items of other types are skipped, so a list without songs gives an empty SongList.
		for (PlaybackItem item : this)
			if (item instanceof SongInfo)
				songs.add((SongInfo) item);
		// Any depth other than DEEP, null included, returns the filtered list itself with the
		// original song objects.
		return depth == LoadDepth.DEEP ? songs.load(depth) : songs;
	}

	/**
	 * The albums of this list, in order. Albums hold no deeper content, so the depth changes
	 * nothing.
	 */
	public ArrayList<AlbumEntity> loadAlbums(LoadDepth depth) {
		ArrayList<AlbumEntity> albums = new ArrayList<AlbumEntity>();
		for (PlaybackItem item : this)
			if (item instanceof AlbumEntity)
				albums.add((AlbumEntity) item);
		return albums;
	}

	/**
	 * The artists of this list, in order. Artists hold no deeper content, so the depth changes
	 * nothing.
	 */
	public ArrayList<ArtistEntity> loadArtists(LoadDepth depth) {
		ArrayList<ArtistEntity> artists = new ArrayList<ArtistEntity>();
		for (PlaybackItem item : this)
			if (item instanceof ArtistEntity)
				artists.add((ArtistEntity) item);
		return artists;
	}
}
