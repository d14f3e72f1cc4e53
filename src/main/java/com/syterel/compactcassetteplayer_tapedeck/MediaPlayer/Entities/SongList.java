package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

import android.database.Cursor;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;

import java.util.ArrayList;

/**
 * An ordered list of songs, such as the playlist or the queue.
 */
public class SongList extends ArrayList<SongInfo> {

	/**
	 * Adds one song per cursor row, reading the media store columns the cursor has. Each song's
	 * order id is its index in this list. The cursor is left open for the caller to close.
	 */
	public void loadFromCursor(Cursor cursor) {
		if (!cursor.moveToFirst())
			return;

		// getColumnIndex returns -1 for a column the cursor lacks. Every field except the id is
		// checked for that before it is read.
		int i_idx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		int ti_idx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int al_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int ar_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int aa_idx = cursor.getColumnIndex("album_artist");
		int du_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		int ye_idx = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);
		int dt_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

		do {
			SongInfo song = new SongInfo();
			// size() before add numbers the rows from the current length. On an empty list the
			// rows get 0, 1, 2; if the list already holds 3 songs, the next row gets 3.
			song.setOrderId(size());
			// The id is read without a check, so the cursor must include _ID.
			song.setMusicId(cursor.getInt(i_idx));

			if (ti_idx >= 0)
				song.setTitle(cursor.getString(ti_idx));
			if (al_idx >= 0)
				song.setAlbum(cursor.getString(al_idx));
			if (ar_idx >= 0)
				song.setArtist(cursor.getString(ar_idx));
			if (aa_idx >= 0)
				song.setAlbumArtist(cursor.getString(aa_idx));
			if (du_idx >= 0)
				song.setDuration(cursor.getLong(du_idx));
			if (ye_idx >= 0)
				song.setYear(cursor.getInt(ye_idx));
			if (dt_idx >= 0)
				song.setPath(cursor.getString(dt_idx));

			add(song);
		} while (cursor.moveToNext());
	}

	/**
	 * SHALLOW gives a new list holding the same songs. DEEP gives a new list of copies numbered
	 * 0..n-1, so the result shares nothing with this list.
	 */
	public SongList load(LoadDepth depth) {
		SongList list = new SongList();
		for (SongInfo song : this) {
			// Copies are renumbered by their position in the new list. SHALLOW keeps each song's
			// existing order id.
			if (depth == LoadDepth.DEEP) {
				song = song.copy();
				song.setOrderId(list.size());
			}
			list.add(song);
		}
		return list;
	}
}
