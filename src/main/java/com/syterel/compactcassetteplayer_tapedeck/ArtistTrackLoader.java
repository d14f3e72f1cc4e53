/*
 * Adds one artist's tracks through PlaylistManager in the background and reports the outcome on
 * the UI thread. ArtistsFragment creates a new task for each tap, sets the notify flag and
 * executes it with a one-element ArtistEntity array. The flag is forwarded to setPlaylist and
 * decides whether a PLAYLIST_UPDATED action is sent to playback. Success or failure travels in a
 * TaskResult, so errors appear through ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.ArtistEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Background task that loads every track of one artist into the playlist, then refreshes the
 * playlist page.
 */
class ArtistTrackLoader extends AsyncTask {
    final ArtistsFragment owner;
    /**
     * The constructor does not set this field, so it is false unless setNotifyOnUpdate is called
     * before execute.
     */
    private boolean notifyOnUpdate;
    private Context context;
    private ContentResolver resolver;

    public ArtistTrackLoader(ArtistsFragment fragment, Context context, ContentResolver resolver) {
        owner = fragment;
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Only data[0] is read, and its id selects the artist's songs at shallow depth. An empty
     * array, or any failure in loading or in PlaylistManager, is caught and returned as the
     * TaskResult error.
     */
    protected TaskResult loadArtistTracks(ArtistEntity... data) {

        SongList artistTracks = null;
        TaskResult trackLoadResult = null;

        try {

            artistTracks = MediaLibrary.songsOf(resolver, ContentScope.ContentByArtist, data[0].getId()).load(LoadDepth.SHALLOW);

            PlaylistManager.setPlaylist(artistTracks, notifyOnUpdate);

            // The action is sent only after setPlaylist returns; ArtistsFragment passes false, so
            // taps on the artist page send none.
            if(notifyOnUpdate){
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            trackLoadResult = new TaskResult(artistTracks);

        } catch (Exception ex) {
            trackLoadResult = new TaskResult(ex);
        }

        return trackLoadResult;
    }

    protected void showResult(TaskResult result) {

        try {

            if (result.getError() == null) {
                // With no registered playlist page the refresh is skipped.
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

    public void setNotifyOnUpdate(boolean notifyOnUpdate) {
        this.notifyOnUpdate = notifyOnUpdate;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because the task is executed with an ArtistEntity array, which AsyncTask
        // hands through as the same array.
        return this.loadArtistTracks((ArtistEntity[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((TaskResult) result);
    }
}
