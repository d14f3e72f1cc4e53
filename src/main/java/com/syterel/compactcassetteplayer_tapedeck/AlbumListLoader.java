/*
 * Loads the album list for AlbumsFragment on a background thread and shows it on the UI thread.
 * onPreExecute swaps the list for the waiting view. doInBackground reuses the list given to
 * execute or queries MediaLibrary, then builds an AlbumListAdapter. onPostExecute attaches the
 * adapter, restores the saved scroll and refreshes the buttons. Both results and failures travel
 * in a TaskResult, so a background error is shown from the UI thread.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.adapters.AlbumListAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

class AlbumListLoader extends AsyncTask {

    final AlbumsFragment owner;
    private ContentResolver resolver;
    private Context context;

    public AlbumListLoader(AlbumsFragment fragment, ContentResolver resolver, Context context) {

        owner = fragment;
        this.resolver = resolver;
        this.context = context;

    }

    /**
     * Only data[0] is read, so execute must be given a one-element ArrayList array. A null entry
     * triggers a shallow query for the fragment's pageMode and musicId; a supplied list is reused
     * after every album's selected flag is cleared. Any exception is returned as the TaskResult
     * error.
     */
    protected TaskResult loadAlbumList(ArrayList... data) {

        ArrayList list = null;
        TaskResult listLoadResult = null;

        try {

            list = data[0];

            if (list == null) {

                list = MediaLibrary.albumsOf(resolver, owner.pageMode, owner.musicId, false).loadAlbums(LoadDepth.SHALLOW);

            } else {

                for (AlbumEntity albumEntity : (ArrayList<AlbumEntity>) list) {
                    albumEntity.setSelected(false);
                }
            }

            // Only the full album list is cached here, and reloadAlbums passes that cache back in
            // on the next load; artist-scoped lists are not stored.
            if (owner.pageMode == ContentScope.FullContent) {
                PlaylistManager.setAlbumList(list);
            }

            owner.albums = list;

            AlbumListAdapter adapter = new AlbumListAdapter(context, 0, list);

            listLoadResult = new TaskResult(adapter);

        } catch (Exception ex) {
            listLoadResult = new TaskResult(ex);
        }

        return listLoadResult;
    }

    protected void showAlbumList(TaskResult result) {

        try {

            if (result.getError() == null) {

                AlbumListAdapter adapter = (AlbumListAdapter) result.getValue();

                // Per-item callbacks from the adapter reach the fragment's onItemClick(View, int);
                // the listener is set here on the UI thread.
                adapter.setListener(owner);

                owner.listView.setAdapter(adapter);
                owner.listView.setVisibility(View.VISIBLE);

                owner.waitingView.setVisibility(View.INVISIBLE);

                // Scroll can only be restored now that the adapter gives the list its item count;
                // savedState is the Bundle kept by onViewCreated.
                owner.restoreScroll(owner.savedState);

            } else {

                owner.listView.setVisibility(View.INVISIBLE);
                owner.waitingView.setVisibility(View.INVISIBLE);

                ErrorBox.show(result.getError());
            }

            // Runs after both branches, so the bulk buttons follow whatever adapter the list now
            // holds.
            owner.updateButtons();

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    protected void updateProgress(Void... progress) {

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because AlbumsFragment executes this task with an ArrayList array, which
        // AsyncTask hands through as the same array.
        return this.loadAlbumList((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showAlbumList((TaskResult) result);
    }

    @Override
    protected void onPreExecute() {
        owner.listView.setVisibility(View.INVISIBLE);
        owner.waitingView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.updateProgress((Void[]) values);
    }
}
