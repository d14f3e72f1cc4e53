/*
 * Loads the song list for a songs page off the UI thread and shows it when done. onPreExecute
 * swaps the list for the waiting view. doInBackground picks or queries the songs and wraps them in
 * a SongAdapter inside a TaskResult. onPostExecute installs that adapter or reports the error. The
 * page's songs field is written from the background thread.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.adapters.SongAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class SongsLoadTask
extends AsyncTask<SongList,Void, TaskResult> {
    final SongsPageFragment owner;
    private ContentResolver resolver;
    private Context context;

    public SongsLoadTask(SongsPageFragment songsPageFragment, ContentResolver contentResolver, Context context) {
        this.owner = songsPageFragment;
        this.resolver = contentResolver;
        this.context = context;
    }

    /**
     * Only the first argument is used. A null list means the songs come from the media library
     * with a SHALLOW load: by folder path on folder pages, otherwise by page mode and track id. A
     * given list is kept as is, and on the full-content page it is also set as the queue.
     */
    protected TaskResult loadContent(SongList ... songLists) {
        TaskResult taskResult;
        try {
            SongList songs = songLists[0];
            if (songs == null) {
                if (this.owner.pageMode == ContentScope.ContentByFolder) {
                    songs = MediaLibrary.songsByPath(this.resolver, this.owner.folderPath).load(LoadDepth.SHALLOW);
                } else {
                    songs = MediaLibrary.songsOf(this.resolver, this.owner.pageMode, this.owner.trackMusicId).load(LoadDepth.SHALLOW);
                }
            } else if (this.owner.pageMode == ContentScope.FullContent) {
                PlaylistManager.setQueue(songs);
            }
            this.owner.songs = songs;
            taskResult = new TaskResult(new SongAdapter(this.context, 0, songs));
        }
        catch (Exception exception) {
            // Any failure becomes an error result instead of escaping the background thread. This
            // includes an empty argument array.
            taskResult = new TaskResult(exception);
        }
        return taskResult;
    }

    /**
     * Runs on the UI thread. On success, the adapter reports item clicks to the page, the list
     * replaces the waiting view, and the saved scroll spot is restored now that rows exist. On
     * error, both views stay hidden. The buttons are updated either way.
     */
    protected void onContentLoaded(TaskResult result) {
        try {
            if (result.getError() == null) {
                SongAdapter songAdapter = (SongAdapter)result.getValue();
                songAdapter.setListener(this.owner);
                this.owner.listView.setAdapter(songAdapter);
                this.owner.listView.setVisibility(View.VISIBLE);
                this.owner.waitingView.setVisibility(View.INVISIBLE);
                this.owner.restoreScrollPosition(this.owner.savedState);
            } else {
                this.owner.listView.setVisibility(View.INVISIBLE);
                this.owner.waitingView.setVisibility(View.INVISIBLE);
                ErrorBox.show(result.getError());
            }
            this.owner.updateButtons();
        }
        catch (Exception exception) {
            ErrorBox.show(exception);
        }
    }

    @Override
    protected TaskResult doInBackground(SongList ... songLists) {
        return this.loadContent(songLists);
    }

    @Override
    protected void onPostExecute(TaskResult taskResult) {
        this.onContentLoaded(taskResult);
    }

    @Override
    protected void onPreExecute() {
        this.owner.listView.setVisibility(View.INVISIBLE);
        this.owner.waitingView.setVisibility(View.VISIBLE);
    }
}
