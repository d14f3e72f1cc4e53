/*
 * Rebuilds the shared library data off the main thread: songs, albums, artists and folders are
 * queried through MediaLibrary with full content scope and shallow depth, and each list is stored
 * in PlaylistManager's static fields. On the main thread, each registered fragment is then asked
 * to reload and a toast is shown. Fragments therefore see the new lists only once showUpdateResult
 * runs. An exception stops the remaining loads, keeps the lists already stored and is reported
 * through ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

/**
 * It handles the updating of the media library.
 * It has no access to any instance but the content resolver, it has to pull all data separately
 * It runs in the background.
 * The results are stored in the registry.
 */

public class LibraryUpdater extends AsyncTask<Void, Void, TaskResult> {

    private ContentResolver contentResolver;

    public LibraryUpdater(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    protected TaskResult updateLibrary(Void... params) {
        try {
            // load the queue
            SongList songs = MediaLibrary.songsOf(contentResolver, ContentScope.FullContent, -1).load(LoadDepth.SHALLOW);
            if (songs != null) PlaylistManager.setQueue(songs);

            // load the album list
            ArrayList albums = MediaLibrary.albumsOf(contentResolver, ContentScope.FullContent, -1, false).loadAlbums(LoadDepth.SHALLOW);
            if (songs != null) {
                PlaylistManager.setAlbumList(albums);
            }

            // load the artist list
            ArrayList artists = MediaLibrary.artistsOf(contentResolver, ContentScope.FullContent, -1, false).loadArtists(LoadDepth.SHALLOW);
            if (songs != null) {
                PlaylistManager.setArtistList(artists);
            }

            // load the folders list
            ArrayList folders = MediaLibrary.folders(contentResolver);
            if (folders != null) {
                PlaylistManager.setFolderList(folders);
            }

            // showUpdateResult never reads this boolean; only the presence of an error decides
            // which branch runs, so the false value paired with the exception below carries no
            // meaning of its own.
            return new TaskResult(true);
        } catch (Exception e) {
            return new TaskResult(false, e);
        }
    }

    protected void showUpdateResult(TaskResult result) {
        if (result.getError() != null) {
            ErrorBox.show(result.getError());
        } else {
            // Each fragment is looked up in SharedRegistry and skipped when it is null, so a page
            // that does not exist when the update ends is simply not refreshed; every reload
            // receives true.
            if (SharedRegistry.getPlaylistFragment() != null)
                SharedRegistry.getPlaylistFragment().reloadPlaylist(true);
            if (SharedRegistry.getSongsPageFragment() != null)
                SharedRegistry.getSongsPageFragment().loadSongs(true);
            if (SharedRegistry.getAlbumsFragment() != null)
                SharedRegistry.getAlbumsFragment().reloadAlbums(true);
            if (SharedRegistry.getArtistsFragment() != null)
                SharedRegistry.getArtistsFragment().reloadArtists(true);
            if (SharedRegistry.getFoldersFragment() != null)
                SharedRegistry.getFoldersFragment().refreshFolders(true);
            // The toast needs a registered activity to appear, although it is built from the
            // application context and placed at the top centre, shifted down by the y offset.
            if (SharedRegistry.getActivity() != null) {
                Toast alertToast = Toast.makeText(App.getContext(), App.getInstance().getResources().getString(R.string.media_library_was_updated), Toast.LENGTH_LONG);
                alertToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 102);
                alertToast.show();
            }
        }
    }


    @Override
    protected TaskResult doInBackground(Void... params) {
        return updateLibrary(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showUpdateResult(result);
    }
}
