/*
 * Loads the tracks found under one folder's path on a background thread and makes them the current
 * playlist. Then, on the UI thread, it refreshes the registered playlist page or shows the error.
 * doInBackground delegates to addFolderTracks, which folds either the track list or any exception
 * into a TaskResult. onPostExecute hands that result to handleResult, which branches on its error.
 * The notify flag must be set before execute, because the background step reads it.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.FolderEntry;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class AddFolderTask extends AsyncTask<FolderEntry, Void, TaskResult> {
    final FoldersFragment owner;
    /**
     * False unless setNotifyUpdate is called; when true, it is passed on to PlaylistManager and
     * also triggers the PLAYLIST_UPDATED action.
     */
    private boolean notifyUpdate;
    private Context context;
    private ContentResolver resolver;

    public AddFolderTask(FoldersFragment owner, Context context, ContentResolver resolver) {
        this.owner = owner;
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Only entries[0] is read and any further entries are ignored; an empty array or a null entry
     * ends up as an error result through the catch.
     */
    protected TaskResult addFolderTracks(FolderEntry... entries) {
        try {
            SongList tracks = MediaLibrary.songsByPath(resolver, entries[0].getPath()).load(LoadDepth.SHALLOW);
            PlaylistManager.setPlaylist(tracks, notifyUpdate);

            if (notifyUpdate) {
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            // handleResult reads only the error, so the stored tracks are not used on success.
            return new TaskResult(tracks);
        } catch (Exception ex) {
            return new TaskResult(ex);
        }
    }

    protected void handleResult(TaskResult result) {
        try {
            Exception error = result.getError();
            if (error == null) {
                // On success the registered playlist page, if any, is told to refresh; with none
                // registered the result is dropped.
                if (SharedRegistry.getPlaylistFragment() != null) {
                    SharedRegistry.getPlaylistFragment().refresh();
                }
            } else {
                ErrorBox.show(result.getError());
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void setNotifyUpdate(boolean notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

    @Override
    protected TaskResult doInBackground(FolderEntry[] params) {
        return addFolderTracks(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        handleResult(result);
    }
}
