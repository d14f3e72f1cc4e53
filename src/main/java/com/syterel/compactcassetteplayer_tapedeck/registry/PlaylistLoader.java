package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ResultCallback;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * This task is used to load songs from playlist.
 * It returns a song list on execution.
 */

public class PlaylistLoader extends AsyncTask<Void, Void, TaskResult> {

    private ResultCallback callback;
    private ContentResolver contentResolver;
    private Context context;

    public PlaylistLoader(Context context, ContentResolver contentResolver, ResultCallback callback) {
        this.contentResolver = contentResolver;
        this.context = context;
        this.callback = callback;
    }

    protected TaskResult loadPlaylist(Void... params) {
        try {
            // The playlist is loaded off the main thread; a database failure is returned as an
            // error.
            return new TaskResult(new PlaylistDatabase(this.context).load());
        } catch (Exception e) {
            return new TaskResult(e);
        }
    }

    protected void deliverPlaylist(TaskResult result) {
        if (result.getError() != null) {
            ErrorBox.show(result.getError());
        } else {
            // The callback runs on the main thread and may receive null if the database returned
            // none; no callback means the result is dropped.
            if (this.callback != null) this.callback.onResult((SongList) result.getValue());
        }
    }

    /**
     * This method is executed once execute on the superclass is called. it is executed asynchronously
     *
     * @param params values passed by input to the execute method.
     * @return returns the value that should be passed onto the method that is executed once this execution is completed
     */
    @Override
    protected TaskResult doInBackground(Void... params) {
        return loadPlaylist(params);
    }

    /**
     * This method is executed after execution ends - it is executed on GUI thread once async result is returned
     *
     * @param result
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        deliverPlaylist(result);
    }
}
