/*
 * Loads the tracks of one album in the background and passes them to PlaylistManager, then
 * refreshes the playlist page on the UI thread if one is registered. The flag set by
 * setNotifyOnUpdate is false by default. It is forwarded to setPlaylist and decides whether a
 * PLAYLIST_UPDATED action is sent to playback. Outcomes travel in a TaskResult, so background
 * failures are shown through ErrorBox from the UI thread.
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

class AlbumTrackLoader extends AsyncTask {

    final AlbumsFragment owner;
    private Context context;
    private ContentResolver resolver;
    private boolean notifyOnUpdate;

    public AlbumTrackLoader(AlbumsFragment fragment,Context context, ContentResolver resolver) {
        owner = fragment;
        this.context = context;
        this.resolver = resolver;

        this.notifyOnUpdate = false;
    }

    /**
     * Only data[0] is read, so execute must be given a one-element AlbumEntity array, and its id
     * selects the album's songs at shallow depth. Any exception, including an empty array, becomes
     * the TaskResult error.
     */
    protected TaskResult loadAlbumTracks(AlbumEntity... data) {

        SongList albumTracks = null;
        TaskResult trackLoadResult = null;

        try {

            albumTracks = MediaLibrary.songsOf(resolver, ContentScope.ContentByAlbum, data[0].getId()).load(LoadDepth.SHALLOW);

            PlaylistManager.setPlaylist(albumTracks, notifyOnUpdate);

            // The action is sent only after setPlaylist has returned, and only when the caller
            // asked for notification.
            if(notifyOnUpdate){
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            trackLoadResult = new TaskResult(albumTracks);

        } catch (Exception ex) {
            trackLoadResult = new TaskResult(ex);
        }

        return trackLoadResult;
    }

    protected void showResult(TaskResult result) {

        try {

            // Success only refreshes the playlist page; the album list itself is left as it is.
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
     * Must be called before execute, because the background step reads the flag.
     */
    public void setNotifyOnUpdate(boolean notifyOnUpdate) {
        this.notifyOnUpdate = notifyOnUpdate;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadAlbumTracks((AlbumEntity[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((TaskResult) result);
    }
}
