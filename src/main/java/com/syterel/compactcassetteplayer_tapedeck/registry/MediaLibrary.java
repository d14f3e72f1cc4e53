/*
 * Reads audio data from the Android MediaStore through a ContentResolver and turns cursor rows
 * into songs, artists, albums and folders. Each public method runs one query, walks the rows from
 * the first, copies the columns it finds into entity objects and closes the cursor before
 * returning, so no cursor outlives a call. The scoped methods nest: artistsOf can append each
 * artist's albums via albumsOf, which can append each album's songs via songsOf, giving one flat
 * list in tree order. Song and folder queries read only rows flagged is_music, and every method is
 * static with no shared state.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.ArtistEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.EntityList;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.FolderEntry;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemProvider;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;

import java.io.File;
import java.util.ArrayList;

public class MediaLibrary
{
    /**
     * Returns the music track that sorts first by title key, or null when the query gives no
     * cursor or no music exists. The LIMIT clause is carried inside the sort order string, so at
     * most one row is read and handed to SongList.loadFromCursor.
     */
    public static SongInfo firstSong(ContentResolver resolver)
    {
        SongList list = new SongList();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0 ", null, "title_key LIMIT 1");

        // resolver.query can return null; the list then stays empty and the size check below turns
        // that into a null result.
        if (cursor != null)
        {
            list.loadFromCursor(cursor);
            cursor.close();
        }

        if (list.size() > 0)
            return list.get(0);

        return null;
    }

    /**
     * Looks up one track by media id; because of the is_music test, a non-music audio item with
     * that id also gives null. The id goes in as a bound argument, so id 42 becomes the string
     * "42" for the placeholder.
     */
    public static SongInfo songById(ContentResolver resolver, long id)
    {
        SongList list = new SongList();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_id=? AND is_music != 0 ", new String[] { String.valueOf(id) }, "title_key LIMIT 1");


        if (cursor != null)
        {
            list.loadFromCursor(cursor);
            // Close cursor.
            cursor.close();
        }

        if (list.size() > 0)
            return list.get(0);

        return null;
    }

    /**
     * Linear search by exact path string, returning null when nothing matches, which tells
     * folders() to create a new entry. Every element must be a FolderEntry or the cast throws
     * ClassCastException.
     */
    private static FolderEntry findFolder(ArrayList arrayList, String path)
    {
        for (Object item : arrayList)
        {
            FolderEntry folder = (FolderEntry) item;
            if (folder.getPath().equals(path))
                return folder;
        }
        return null;
    }

    /**
     * Returns up to limit music tracks in title-key order, built like firstSong but as a list; for
     * limit 20 the sort string becomes "title_key LIMIT 20". A null cursor gives an empty list
     * rather than null.
     */
    public static SongList songsLimited(ContentResolver resolver, int limit)
    {
        SongList list = new SongList();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0 ", null, "title_key LIMIT " + String.valueOf(limit));

        if (cursor != null)
        {
            list.loadFromCursor(cursor);
            cursor.close();
        }
        return list;
    }

    /**
     * Builds the song list for one scope, where contentScopeObjId is an album or artist id. Any
     * other scope returns null rather than an empty list, so callers must check for null.
     */
    public static EntityList songsOf(ContentResolver resolver, ContentScope contentScope, int contentScopeObjId)
    {
        EntityList list = new EntityList();

        Uri ext = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        String selection = null;
        String sortOrder = null;
        String[] selectionArgs = null;

        // FullContent ignores contentScopeObjId and is the only song scope with a sort order; the
        // album and artist scopes pass null, which leaves row order to the provider.
        if (contentScope == ContentScope.FullContent)
        {
            selection = "is_music != 0 ";
            sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        }
        else if (contentScope == ContentScope.ContentByAlbum)
        {
            selection = "album_id=? AND is_music != 0 ";
            selectionArgs = new String[] { String.valueOf(contentScopeObjId) };
        }
        else if (contentScope == ContentScope.ContentByArtist)
        {
            selection = "artist_id=? AND is_music != 0 ";
            selectionArgs = new String[] { String.valueOf(contentScopeObjId) };
        }
        else return null;

        cursor = resolver.query(ext, null,
                selection, selectionArgs, sortOrder);

        if (cursor != null)
        {
            // moveToFirst is false for an empty result, so the loop is skipped and an empty list
            // is returned.
            if (cursor.moveToFirst())
            {
                // Obtain indices.
                int i_idx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                // getColumnIndex gives -1 for an absent column, which is why each read below
                // checks its index first.
                int ti_idx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int al_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int ar_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int du_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int ye_idx = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

                // Iterate records.
                int index = 0;
                do
                {
                    // Get values from cursor.
                    int itemId = -1;

                    itemId = cursor.getInt(i_idx);

                    SongInfo songInfo = new SongInfo();

                    // orderId is the row's position in this list, starting at 0 because of the
                    // post-increment; three rows get 0, 1 and 2.
                    songInfo.setOrderId(index++);
                    songInfo.setMusicId(itemId);

                    if (ti_idx >= 0)
                        songInfo.setTitle(cursor.getString(ti_idx));
                    if (al_idx >= 0)
                        songInfo.setAlbum(cursor.getString(al_idx));
                    if (ar_idx >= 0)
                        songInfo.setArtist(cursor.getString(ar_idx));
                    if (du_idx >= 0)
                        songInfo.setDuration(cursor.getInt(du_idx));
                    if (ye_idx >= 0)
                        songInfo.setYear(cursor.getInt(ye_idx));

                    list.add(songInfo);
                    // Check record exists.
                }
                while (cursor.moveToNext());
            }
            // Close cursor.
            cursor.close();
        }

        return list;
    }

    /**
     * Lists all artists for FullContent or one artist by id for ContentByArtist, and returns null
     * for any other scope. With withAlbums each artist is followed by albumsOf output with songs
     * included, so the list reads artist, album, its songs, next album, and so on.
     */
    public static EntityList artistsOf(ContentResolver resolver, ContentScope contentScope, int contentScopeObjId, boolean withAlbums)
    {
        EntityList list = new EntityList();

        Uri ext = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        String selection = null;
        String sortOrder = null;
        String[] selectionArgs = null;

        if (contentScope == ContentScope.FullContent)
        {
            selection = null;
            sortOrder = MediaStore.Audio.Artists.ARTIST_KEY;
        }
        else if (contentScope == ContentScope.ContentByArtist)
        {
            selection = "_id=? ";
            selectionArgs = new String[] { String.valueOf(contentScopeObjId) };
            sortOrder = MediaStore.Audio.Artists.ARTIST_KEY;
        }
        else
            return null;

        cursor = resolver.query(ext, null,
                selection, selectionArgs, sortOrder);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Obtain indices.
                int i_idx = cursor.getColumnIndex(MediaStore.Audio.Artists._ID);
                int ti_idx = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
                int al_idx = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                int tc_idx = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                do
                {
                    int id = -1;
                    id = cursor.getInt(i_idx);

                    // Skips an artist whose id is already in the list. Only artist entries are
                    // compared; the album and song ids added by withAlbums come from other tables.
                    if (hasId(list.loadArtists(LoadDepth.SHALLOW), id))
                        continue;

                    // Get values from cursor.
                    ArtistEntity artist = new ArtistEntity();
                    artist.setId(id);

                    if (ti_idx >= 0)
                        artist.setName(cursor.getString(ti_idx));
                    if (al_idx >= 0)
                        artist.setAlbumCount(cursor.getInt(al_idx));
                    if (tc_idx >= 0)
                        artist.setTrackCount(cursor.getInt(tc_idx));

                    // The artist goes in before its albums so nested entries follow their owner in
                    // the flat list.
                    list.add(artist);
                    if (withAlbums)
                        list.addAll(MediaLibrary.albumsOf(resolver, ContentScope.ContentByArtist, artist.getId(), true));

                    // Check record exists.
                }
                while (cursor.moveToNext());
            }
            // Close cursor.
            cursor.close();
        }

        return list;
    }

    /**
     * Collects music tracks whose file sits directly in the folder path, numbering them from 0 in
     * cursor order. The pattern wraps path in % signs, so "/music/rock" becomes "%/music/rock%",
     * which also matches deeper folders and any file path merely containing that text; any % or _
     * inside path also acts as a LIKE wildcard.
     */
    public static EntityList songsByPath(ContentResolver resolver, String path)
    {
        EntityList list = new EntityList();

        Uri ext = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        String trackPath = null;

        final String selection = "_data LIKE ? AND is_music != 0 ";
        String sortOrder = null;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "%" + path + "%";

        cursor = resolver.query(ext, null,
                selection, selectionArgs, sortOrder);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Obtain indices.
                int dt_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // Obtain indices.
                int i_idx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int ti_idx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int al_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int ar_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int du_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int ye_idx = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

                // Iterate records.
                int index = -1;
                do
                {
                    trackPath = cursor.getString(dt_idx);
                    // Rows without a file path are skipped; in a do-while, continue jumps to the
                    // moveToNext condition, so the loop still advances.
                    if (trackPath == null || trackPath.trim().isEmpty())
                        continue;

                    // Skip tracks outside the path folder or in its subfolders.
                    if (!path.equals(new File(trackPath).getParent()))
                        continue;

                    // Get values from cursor.
                    int itemId = -1;

                    itemId = cursor.getInt(i_idx);

                    SongInfo songInfo = new SongInfo();

                    // The pre-increment from -1 numbers only kept tracks: for path "/a" and files
                    // "/a/x/s.mp3", "/a/t.mp3", "/a/u.mp3", the first is skipped by the parent
                    // check and the others get 0 and 1.
                    songInfo.setOrderId(++index);
                    songInfo.setMusicId(itemId);

                    if (ti_idx >= 0)
                        songInfo.setTitle(cursor.getString(ti_idx));
                    if (al_idx >= 0)
                        songInfo.setAlbum(cursor.getString(al_idx));
                    if (ar_idx >= 0)
                        songInfo.setArtist(cursor.getString(ar_idx));
                    if (du_idx >= 0)
                        songInfo.setDuration(cursor.getInt(du_idx));
                    if (ye_idx >= 0)
                        songInfo.setYear(cursor.getInt(ye_idx));

                    list.add(songInfo);
                    // Check record exists.
                }
                while (cursor.moveToNext());
            }
            // Close cursor.
            cursor.close();
        }

        return list;
    }

    /**
     * True when any element's getId equals id, found by linear scan; an empty list gives false.
     * Each element is cast to ItemProvider.
     */
    private static boolean hasId(ArrayList list, int id)
    {
        for (Object item : list)
            if (((ItemProvider) item).getId() == id)
                return true;

        return false;
    }

    /**
     * Lists all albums, the albums of one artist, or one album by id, and returns null for any
     * other scope.
     */
    public static EntityList albumsOf(ContentResolver resolver, ContentScope contentScope, int contentScopeObjId, boolean withSongs)
    {
        EntityList list = new EntityList();

        Uri ext =  MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        String selection = null;
        String sortOrder = MediaStore.Audio.Media.ALBUM_KEY;
        String[] selectionArgs = null;

        if (contentScope == ContentScope.FullContent)
        {
            selection = null;
        }
        else if (contentScope == ContentScope.ContentByArtist)
        {
            // For an artist the provider's per-artist album URI is queried instead of filtering
            // the albums table, and rows are sorted by "minyear" rather than album key.
            ext = MediaStore.Audio.Artists.Albums.getContentUri("external", contentScopeObjId);
            selection = null;
            sortOrder = "minyear";
        }
        else if (contentScope == ContentScope.ContentByAlbum)
        {
            ext = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Audio.Albums._ID + "=? ";
            selectionArgs = new String[] { String.valueOf(contentScopeObjId) };
        }
        else
            return null;

        cursor = resolver.query(ext, null,
                selection, selectionArgs, sortOrder);

        if (cursor != null)
        {

            if (cursor.moveToFirst())
            {
                // Obtain indices.
                int i_idx = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
                int ti_idx = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                int ar_idx = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
                int art_idx = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                int su_idx = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

                // Iterate records.
                do
                {
                    int id = -1;
                    id = cursor.getInt(i_idx);

                    // A repeated album id is skipped before anything is added, so it brings
                    // neither a second entry nor a second set of songs.
                    if (hasId(list.loadAlbums(LoadDepth.SHALLOW), id))
                        continue;

                    // Get values from cursor.
                    AlbumEntity album = new AlbumEntity();
                    album.setId(id);

                    if (ti_idx >= 0)
                        album.setTitle(cursor.getString(ti_idx));
                    if (ar_idx >= 0)
                        album.setArtist(cursor.getString(ar_idx));
                    if (art_idx >= 0)
                        album.setAlbumArt(cursor.getString(art_idx));
                    if (su_idx >= 0)
                        album.setSongCount(cursor.getInt(su_idx));

                    list.add(album);
                    // Each album is followed by its songs.
                    if (withSongs)
                        list.addAll(MediaLibrary.songsOf(resolver, ContentScope.ContentByAlbum, album.getId()));

                    // Check record exists.
                }
                while (cursor.moveToNext());
            }
            // Close cursor.
            cursor.close();
        }

        return list;
    }

    /**
     * Groups music tracks by parent directory and counts them, keeping folders in the order each
     * is first met, with no sorting. Tracks /m/a/1.mp3, /m/b/2.mp3 and /m/a/3.mp3 give folder a
     * with 2 songs, then b with 1.
     */
    public static ArrayList folders(ContentResolver resolver)
    {
        ArrayList folders = new ArrayList();

        Uri ext = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        String trackPath = null;

        String selection = "is_music != 0";
        String sortOrder = null;
        cursor = resolver.query(ext, null,
                selection, null, sortOrder);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Obtain indices.
                int dt_idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                // Iterate records.
                do
                {
                    trackPath = cursor.getString(dt_idx);
                    if (trackPath == null || trackPath.trim().isEmpty())
                        continue;

                    String path = new File(trackPath).getParent();

                    FolderEntry folder = findFolder(folders, path);
                    if (folder != null)
                        folder.setSongCount(folder.getSongCount() + 1);
                    else
                    {
                        folder = new FolderEntry();
                        // The display name is the last path segment, such as "a" for "/m/a".
                        folder.setName(new File(path).getName());
                        folder.setPath(path);
                        folder.setSongCount(1);
                        folders.add(folder);
                    }

                    // Check record exists.
                }
                while (cursor.moveToNext());
            }

            // Close cursor.
            cursor.close();
        }

        return folders;
    }
}
