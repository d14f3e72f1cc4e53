/*
 * Six folder entity choices, from Nothing through ArtistAndAlbum.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum FolderEntity {
	Nothing, Song, Album, ArtistAndYear, ArtistAndSong, ArtistAndAlbum
}
