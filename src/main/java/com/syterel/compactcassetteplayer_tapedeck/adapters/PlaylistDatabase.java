package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;

import java.util.ArrayList;

/**
 * Stores the current playlist and the named playlists. The current playlist is the playlist row
 * marked current; it keeps the name it was last saved or loaded under. Named playlists are listed
 * in the order they were saved, and that order gives the index used by loadPlaylist and delete.
 * Songs are stored with their display fields, so they still show when the file is gone.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "playlists.db";
	/**
	 * Raising this calls onUpgrade, which changes nothing, so a schema change needs migration
	 * steps there.
	 */
	private static final int DATABASE_VERSION = 1;

	public PlaylistDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// current is 1 for the single current-playlist row and 0 for named ones; the current row's
		// name may be null.
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, current INTEGER NOT NULL)");
		// Tracks have no key of their own; position orders them within their playlist.
		db.execSQL("CREATE TABLE track (playlist_id INTEGER NOT NULL, position INTEGER NOT NULL, music_id INTEGER NOT NULL, "
				+ "title TEXT, artist TEXT, album TEXT, album_artist TEXT, duration INTEGER, year INTEGER, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	/**
	 * Gets the current playlist, null when none has been saved yet.
	 */
	public SongList load() {
		SQLiteDatabase db = getReadableDatabase();
		try {
			long id = findCurrent(db);
			return id == -1 ? null : readTracks(db, id);
		} finally {
			// Every public method closes the helper when done, so each call opens the database
			// afresh.
			close();
		}
	}

	/**
	 * Saves the current playlist. With replace the stored songs are replaced, otherwise the songs
	 * are appended to them. A null list stores no songs.
	 */
	public void save(SongList list, boolean replace) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long id = findCurrent(db);
			// The first save makes an unnamed current row.
			if (id == -1)
				id = insertPlaylist(db, null, 1);
			else if (replace)
				deleteTracks(db, id);
			// Positions continue after the stored songs: appending two songs to three gives
			// positions 3 and 4; after a replace they start at 0.
			int start = (int) DatabaseUtils.queryNumEntries(db, "track", "playlist_id=?", new String[]{String.valueOf(id)});
			writeTracks(db, id, list, start);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * Gets the number of named playlists.
	 */
	public int getCount() {
		SQLiteDatabase db = getReadableDatabase();
		try {
			// The current row is not counted.
			return (int) DatabaseUtils.queryNumEntries(db, "playlist", "current=0", null);
		} finally {
			close();
		}
	}

	/**
	 * Gets the name the current playlist was last saved or loaded under, empty when it has none.
	 */
	public String getName() {
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.query("playlist", new String[]{"name"}, "current=1", null, null, null, null);
			try {
				// The current row is missing before the first save and unnamed after a plain save.
				String name = cursor.moveToFirst() ? cursor.getString(0) : null;
				return name != null ? name : "";
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	/**
	 * Saves the whole list as the named playlist; a named playlist of the same name is
	 * overwritten. The current playlist takes that name.
	 */
	public void saveAs(SongList list, String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long id = -1;
			// current=0 leaves the current row alone even when it already carries this name.
			Cursor cursor = db.query("playlist", new String[]{"_id"}, "current=0 AND name=?", new String[]{name}, null, null, null);
			if (cursor.moveToFirst())
				id = cursor.getLong(0);
			cursor.close();

			// An overwritten playlist keeps its _id and so its place in the list.
			if (id == -1)
				id = insertPlaylist(db, name, 0);
			else
				deleteTracks(db, id);
			writeTracks(db, id, list, 0);
			// Only the name changes; the current playlist's stored songs stay as they were.
			setCurrentName(db, name);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * Gets the named playlist at the index, null when there is none. The current playlist takes
	 * its name.
	 */
	public SongList loadPlaylist(int index) {
		// Writable because loading renames the current row.
		SQLiteDatabase db = getWritableDatabase();
		try {
			Cursor cursor = queryNamed(db);
			try {
				// A negative or too large index returns null and leaves the current name
				// unchanged.
				if (!cursor.moveToPosition(index))
					return null;
				setCurrentName(db, cursor.getString(1));
				return readTracks(db, cursor.getLong(0));
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	/**
	 * Deletes the named playlist at the position.
	 */
	public void delete(int position) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			Cursor cursor = queryNamed(db);
			try {
				// A position outside the list deletes nothing.
				if (cursor.moveToPosition(position)) {
					long id = cursor.getLong(0);
					deleteTracks(db, id);
					db.delete("playlist", "_id=?", new String[]{String.valueOf(id)});
				}
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	/**
	 * Lists the named playlists, in the order loadPlaylist and delete count them.
	 */
	public ArrayList<PlaylistInfo> getPlaylists() {
		ArrayList<PlaylistInfo> playlists = new ArrayList<PlaylistInfo>();
		SQLiteDatabase db = getReadableDatabase();
		try {
			// LEFT JOIN keeps playlists with no tracks, counted 0; ordering by _id matches
			// queryNamed, and AUTOINCREMENT never reuses ids, so this is save order.
			Cursor cursor = db.rawQuery("SELECT p.name, COUNT(t.playlist_id) FROM playlist p LEFT JOIN track t ON t.playlist_id = p._id "
					+ "WHERE p.current=0 GROUP BY p._id ORDER BY p._id", null);
			while (cursor.moveToNext())
				playlists.add(new PlaylistInfo(cursor.getString(0), cursor.getInt(1)));
			cursor.close();
		} finally {
			close();
		}
		return playlists;
	}

	/**
	 * Callers read column 0 as _id and column 1 as name.
	 */
	private Cursor queryNamed(SQLiteDatabase db) {
		return db.query("playlist", new String[]{"_id", "name"}, "current=0", null, null, null, "_id");
	}

	/**
	 * -1 when there is no current row; save and setCurrentName add one only then, so there is at
	 * most one.
	 */
	private long findCurrent(SQLiteDatabase db) {
		Cursor cursor = db.query("playlist", new String[]{"_id"}, "current=1", null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	private long insertPlaylist(SQLiteDatabase db, String name, int current) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("current", current);
		return db.insert("playlist", null, values);
	}

	/**
	 * Before the current playlist is first saved there is no row to name, so one is made.
	 */
	private void setCurrentName(SQLiteDatabase db, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		if (db.update("playlist", values, "current=1", null) == 0)
			insertPlaylist(db, name, 1);
	}

	private void deleteTracks(SQLiteDatabase db, long id) {
		db.delete("track", "playlist_id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * start is the first position written; positions then rise by one per song.
	 */
	private void writeTracks(SQLiteDatabase db, long id, SongList list, int start) {
		if (list == null)
			return;
		for (SongInfo song : list) {
			ContentValues values = new ContentValues();
			values.put("playlist_id", id);
			values.put("position", start++);
			values.put("music_id", song.getMusicId());
			values.put("title", song.getTitle());
			values.put("artist", song.getArtist());
			values.put("album", song.getAlbum());
			values.put("album_artist", song.getAlbumArtist());
			values.put("duration", song.getDuration());
			values.put("year", song.getYear());
			values.put("path", song.getPath());
			db.insert("track", null, values);
		}
	}

	/**
	 * Songs come back in stored order with their order id set to their index.
	 */
	private SongList readTracks(SQLiteDatabase db, long id) {
		SongList list = new SongList();
		Cursor cursor = db.query("track", null, "playlist_id=?", new String[]{String.valueOf(id)}, null, null, "position");
		try {
			while (cursor.moveToNext()) {
				SongInfo song = new SongInfo();
				// The order id is the song's index in this list, not its stored position.
				song.setOrderId(list.size());
				song.setMusicId(cursor.getInt(cursor.getColumnIndex("music_id")));
				song.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
				song.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
				song.setAlbumArtist(cursor.getString(cursor.getColumnIndex("album_artist")));
				song.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
				song.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				song.setPath(cursor.getString(cursor.getColumnIndex("path")));
				list.add(song);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
