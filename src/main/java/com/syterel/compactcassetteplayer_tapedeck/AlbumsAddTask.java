/*
 * Queues the tracks of a list of albums in the background, one album at a time, then refreshes the
 * playlist page on the UI thread. With notifyOnUpdate set, as play all does, the playlist is
 * cleared first. In that mode a single PLAYLIST_UPDATED action is sent after the loop. Without the
 * flag, as add all does, neither step happens. The TaskResult carries true on success, or false
 * with the exception, and only the error is checked afterwards.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

class AlbumsAddTask extends AsyncTask {
    final AlbumsFragment owner;

    private boolean notifyOnUpdate;
    private Context context;
    private ContentResolver resolver;

    public AlbumsAddTask(AlbumsFragment fragment, Context context, ContentResolver resolver) {
        owner = fragment;
        this.context = context;
        this.resolver = resolver;

        this.notifyOnUpdate = false;
    }

    /**
     * Only params[0] is read; a null list skips the loop but still succeeds and still notifies if
     * asked. Each album's songs are loaded at shallow depth and passed to setPlaylist with false,
     * so no per-album notification is requested. An exception stops the loop, and albums already
     * handed to PlaylistManager are not undone here.
     */
    protected TaskResult addAllAlbumTracks(ArrayList... params) {

        ArrayList listAlbums = null;
        SongList albumTracks = null;
        TaskResult trackLoadResult = null;

        try {

            // Clearing happens before params[0] is read, so in this mode even a null list empties
            // the playlist.
            if(notifyOnUpdate){
                PlaylistManager.clearPlaylist();
            }

            listAlbums = params[0];

            if (listAlbums != null) {

                for (AlbumEntity album : (ArrayList<AlbumEntity>) listAlbums) {

                    albumTracks = MediaLibrary.songsOf(resolver, ContentScope.ContentByAlbum, album.getId()).load(LoadDepth.SHALLOW);

                    PlaylistManager.setPlaylist(albumTracks, false);
                }
            }

            if(notifyOnUpdate){
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            trackLoadResult = new TaskResult(true);

        } catch (Exception ex) {
            trackLoadResult = new TaskResult(false, ex);
        }

        return trackLoadResult;
    }

    protected void showResult(TaskResult result) {

        try {

            if (result.getError() == null) {
                if(SharedRegistry.getPlaylistFragment() != null){
                    SharedRegistry.getPlaylistFragment().refresh();
                }
            } else {
                ErrorBox.show(result.getError());
            }

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Must be set before execute; the background step reads it before and after the loop.
     */
    public void setNotifyOnUpdate(boolean notifyOnUpdate) {
        this.notifyOnUpdate = notifyOnUpdate;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.addAllAlbumTracks((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((TaskResult) result);
    }
}
