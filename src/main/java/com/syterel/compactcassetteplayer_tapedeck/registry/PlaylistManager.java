/*
 * Holds the app's library data in static fields: the queue, the album, artist and folder lists,
 * the editable playlist, the tape catalog and the VU meter list. initialize must run before
 * getTapeCatalog or getVuMeters return anything but null, and before persistPlaylist, which opens
 * the database with the context captured there. moveSong, removeSong and setPlaylistAndRefresh
 * renumber songs so each position equals its index, and removeSong relies on that to find the
 * entry to delete.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.Context;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.catalog.TapeCatalog;
import com.syterel.compactcassetteplayer_tapedeck.catalog.VuMeterList;

import java.util.ArrayList;

/**
 * It manages the library data.
 * It is the library holder
 */
public class PlaylistManager {
    private static VuMeterList vuMeters;
    private static SongList queue;
    private static ArrayList albumList;
    private static ArrayList artistList;
    private static SongList playlist;
    private static ArrayList folderList;
    private static TapeCatalog tapeCatalog;
    private static Context context;

    /**
     * Initializes the registry
     */
    public static void initialize() {
        // initialize context
        context = App.getContext();
        // create catalog and load it
        tapeCatalog = new TapeCatalog();
        tapeCatalog.loadTapes(context);
        // initialize vuMeters
        vuMeters = new VuMeterList();
        vuMeters.load(context);
    }


    /**
     * Out-of-range positions leave the order as it is, but positions are still renumbered. For
     * example, moving 0 to 2 in [A,B,C] removes A giving [B,C], then inserts at 2 giving [B,C,A]
     * with positions 0, 1, 2.
     */
    public static void moveSong(int oldPosition, int newPosition) {
        if (playlist != null) {
            // just to ensure positions can be used for indexing
            if (oldPosition >= 0 && newPosition >= 0 && oldPosition < playlist.size() && newPosition < playlist.size()) {
                SongInfo source = playlist.remove(oldPosition);
                playlist.add(newPosition, source);
            }
        }
        renumberSongs();
    }

    /**
     * The song's stored position is used as the list index, not a search for an equal entry; a
     * song whose position is outside the list is ignored.
     */
    public static void removeSong(SongInfo song) {
        if (song != null && playlist != null) {
            if (song.getPosition() >= 0 && song.getPosition() < playlist.size()) {
                playlist.remove(song.getPosition());
                renumberSongs();
            }
        }
    }


    /**
     * A null playlist is created first. With override the existing entries are cleared and the new
     * item gets position 0; otherwise it goes at the end, so a playlist of 3 gives position 3. The
     * object returned by createCopy is stored, not the argument.
     */
    public static void addSong(SongInfo song, boolean override) {
        int newPosition = 0;
        if (playlist == null) {
            playlist = new SongList();
        } else {
            if (override) {
                playlist.clear();
            } else {
                newPosition = playlist.size(); // set it at the end
            }
        }
        SongInfo songItem = song.createCopy();
        songItem.setPosition(newPosition);
        playlist.add(songItem);
    }


    public static void setQueue(SongList source) {
        queue = source;
    }

    /**
     * Replaces the playlist or appends copies of the given songs to it.
     *
     * @param replace whether to override the entire playlist with the new item or to append the new list to the entire playlist
     */
    public static void setPlaylist(SongList source, boolean replace) {
        // Replacing makes the source list itself the playlist, with its positions left as they
        // are. Appending numbers each copy from the current size upward, so 2 songs added to 5 get
        // positions 5 and 6.
        if (replace) { // to replace whole playlist
            playlist = source;
        } else { // to append new songlist to current list
            if (playlist == null) {
                playlist = new SongList();
            }
            int newPosition = playlist.size();
            for (SongInfo song : source) {
                SongInfo songItem = song.createCopy();
                songItem.setPosition(newPosition);
                playlist.add(songItem);
                newPosition++;
            }
        }
    }

    public static void setAlbumList(ArrayList source) {
        albumList = source;
    }


    /**
     * Each collection is cleared before its field is nulled, so callers still holding a reference
     * see it empty. The context stays, and initialize must run again before the catalog or meters
     * are used.
     */
    public static void clearAll() {
        if (tapeCatalog != null) {
            tapeCatalog.clear();
            tapeCatalog = null;
        }

        if (vuMeters != null) {
            vuMeters.clear();
            vuMeters = null;
        }

        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }

        if (queue != null) {
            queue.clear();
            queue = null;
        }

        if (albumList != null) {
            albumList.clear();
            albumList = null;
        }

        if (artistList != null) {
            artistList.clear();
            artistList = null;
        }

        if (folderList != null) {
            folderList.clear();
            folderList = null;
        }
    }


    public static void replacePlaylist(SongList source) {
        playlist = source;
    }

    public static void setArtistList(ArrayList source) {
        artistList = source;
    }

    public static TapeCatalog getTapeCatalog() {
        return tapeCatalog;
    }

    public static void setFolderList(ArrayList source) {
        folderList = source;
    }

    /**
     * Renumbering before saving makes the stored positions match the list indexes.
     */
    public static void setPlaylistAndRefresh(SongList source) {
        playlist = source;
        renumberSongs();
        persistPlaylist();
    }

    public static VuMeterList getVuMeters() {
        return vuMeters;
    }

    public static SongList getQueue() {
        return queue;
    }

    public static ArrayList getAlbumList() {
        return albumList;
    }

    public static ArrayList getArtistList() {
        return artistList;
    }

    public static SongList getPlaylist() {
        return playlist;
    }

    public static ArrayList getFolderList() {
        return folderList;
    }

    public static void persistPlaylist() {
        PlaylistDatabase database = new PlaylistDatabase(context);
        database.save(playlist, true);
    }

    /**
     * Unlike clearAll, this keeps the same list object, so references held elsewhere see it empty;
     * a null playlist stays null.
     */
    public static void clearPlaylist() {
        if (playlist != null) {
            playlist.clear();
        }
    }


    private static void renumberSongs() {
        if (playlist != null) {
            for (int i = 0; i < playlist.size(); i++) {
                playlist.get(i).setPosition(i);
            }
        }
    }
}
