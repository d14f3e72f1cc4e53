package com.syterel.mediastub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's media provider (authority "media"). Under Robolectric nothing answers
 * the MediaStore queries, so this provider keeps the audio rows put in through insert in an
 * in-memory SQLite database and answers the Media, Albums, Artists and an artist's Albums URIs
 * with the caller's projection, selection and sort order. Albums and artists are views derived
 * from the audio rows, so inserting songs is all that is needed.
 */
public class MediaStoreProvider extends ContentProvider
{
	private static final int MEDIA = 1;
	private static final int MEDIA_ID = 2;
	private static final int ALBUMS = 3;
	private static final int ARTISTS = 4;
	private static final int ARTIST_ALBUMS = 5;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		matcher.addURI("media", "*/audio/media", MEDIA);
		matcher.addURI("media", "*/audio/media/#", MEDIA_ID);
		matcher.addURI("media", "*/audio/albums", ALBUMS);
		matcher.addURI("media", "*/audio/artists", ARTISTS);
		matcher.addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT,"
				+ " album TEXT, album_id INTEGER, album_key TEXT, album_artist TEXT, track INTEGER,"
				+ " duration INTEGER, year INTEGER, mime_type TEXT, is_music INTEGER DEFAULT 1)");
		// No album art is stored, so album_art is always null and the app shows its default cover.
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key,"
				+ " MIN(COALESCE(album_artist, artist)) AS artist, COUNT(*) AS numsongs, MIN(year) AS minyear,"
				+ " MAX(year) AS maxyear, NULL AS album_art FROM audio WHERE is_music != 0 GROUP BY album_id");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
				+ " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
				+ " FROM audio WHERE is_music != 0 GROUP BY artist_id");
		db.execSQL("CREATE VIEW artist_albums AS SELECT b._id, b.album_id, b.album, b.album_key, b.artist,"
				+ " a.artist_id, b.numsongs, b.minyear, b.maxyear, b.album_art, COUNT(*) AS numsongs_by_artist"
				+ " FROM audio a JOIN albums b ON a.album_id = b._id"
				+ " WHERE a.is_music != 0 GROUP BY a.artist_id, a.album_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String table;
		switch (matcher.match(uri))
		{
			case MEDIA:
				table = "audio";
				break;
			case MEDIA_ID:
				table = "audio";
				selection = where("_id=?", selection);
				selectionArgs = args(uri.getLastPathSegment(), selectionArgs);
				break;
			case ALBUMS:
				table = "albums";
				break;
			case ARTISTS:
				table = "artists";
				break;
			case ARTIST_ALBUMS:
				table = "artist_albums";
				selection = where("artist_id=?", selection);
				selectionArgs = args(uri.getPathSegments().get(3), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// The app puts its LIMIT into the sort order, which ends up after ORDER BY as on a device.
		Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Adds one song. Missing keys are made lower-case from the names, and an artist or album gets
	 * the id of the first song with the same name or the next free one. Album and artist ids lie in
	 * their own ranges, as on current devices, so they do not coincide with song ids.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		if (matcher.match(uri) != MEDIA)
			throw new IllegalArgumentException("Unknown URI " + uri);
		values = new ContentValues(values);
		key(values, "title");
		key(values, "artist");
		key(values, "album");
		if (!values.containsKey("artist_id"))
			values.put("artist_id", idOf("artist", values.getAsString("artist"), 1000));
		if (!values.containsKey("album_id"))
			values.put("album_id", idOf("album", values.getAsString("album"), 2000));
		long id = db.insert("audio", null, values);
		Uri row = Uri.withAppendedPath(uri, String.valueOf(id));
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int match = matcher.match(uri);
		if (match == MEDIA_ID)
		{
			selection = where("_id=?", selection);
			selectionArgs = args(uri.getLastPathSegment(), selectionArgs);
		}
		else if (match != MEDIA)
			throw new IllegalArgumentException("Unknown URI " + uri);
		int count = db.delete("audio", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Every update throws here, whereas the device's media provider updates the rows matched.
		throw new UnsupportedOperationException("The app does not update media rows");
	}

	@Override
	public String getType(Uri uri)
	{
		// Gives no MIME type for any URI, unlike the device's provider, which names directory and
		// item types for audio.
		return null;
	}

	private static void key(ContentValues values, String name)
	{
		String value = values.getAsString(name);
		if (value != null && !values.containsKey(name + "_key"))
			values.put(name + "_key", value.trim().toLowerCase());
	}

	private long idOf(String column, String name, long base)
	{
		return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + "_id FROM audio WHERE IFNULL("
				+ column + ", '') = ? LIMIT 1), IFNULL(MAX(" + column + "_id) + 1, ?)) FROM audio",
				new String[] { name == null ? "" : name, String.valueOf(base + 1) });
	}

	private static String where(String own, String selection)
	{
		return selection == null || selection.trim().isEmpty() ? own : own + " AND (" + selection + ")";
	}

	private static String[] args(String own, String[] selectionArgs)
	{
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = own;
		if (n > 0)
			System.arraycopy(selectionArgs, 0, all, 1, n);
		return all;
	}
}
