/*
 * Loads the folder list off the UI thread and shows it in the owning FoldersFragment. onPreExecute
 * hides the list and shows the waiting view. doInBackground hands the caller's list, or a fresh
 * one from MediaLibrary when that is null, to loadFolders, which wraps an adapter or the caught
 * exception in a TaskResult. onPostExecute passes that result to applyResult.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.data.FolderListAdapter;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

class FolderListLoadTask extends AsyncTask<ArrayList, Void, TaskResult> {
    ContentResolver resolver;
    final FoldersFragment owner;
    private Context context;

    public FolderListLoadTask(FoldersFragment owner, ContentResolver resolver, Context context) {
        super();
        this.owner = owner;
        this.resolver = resolver;
        this.context = context;
    }

    /**
     * Runs on the background thread and reads only the first argument, with null meaning read from
     * the library. An empty argument array throws on the index and ends as an error result, not a
     * crash.
     */
    protected TaskResult loadFolders(ArrayList ... folderLists) {
        TaskResult result = null;
        try {
            ArrayList currentList = folderLists[0];
            if (currentList == null) {
                currentList = MediaLibrary.folders(resolver);
            }

            // Stored as the folder list before the adapter is built, so it is set even when the
            // list came from the caller.
            PlaylistManager.setFolderList(currentList);
            // The adapter is built here on the background thread; its owner is set later on the UI
            // thread in applyResult.
            result = new TaskResult(new FolderListAdapter(context, 0, currentList));

        } catch (Exception e) {
            result = new TaskResult(e);
        }

        return result;
    }


    /**
     * Runs on the UI thread. On success the adapter gets its owner before it is attached, and the
     * scroll position saved in the owner is restored only after the adapter is set.
     */
    protected void applyResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                final FolderListAdapter adapter = (FolderListAdapter) result.getValue();
                adapter.setOwner(owner);

                owner.listView.setAdapter(adapter);

                owner.listView.setVisibility(View.VISIBLE);
                owner.waitingView.setVisibility(View.INVISIBLE);
                owner.restoreScrollPosition(owner.savedState);
            } else {
                // On failure both the list and the waiting view stay hidden, so the page is blank
                // behind the error box.
                owner.listView.setVisibility(View.INVISIBLE);
                owner.waitingView.setVisibility(View.INVISIBLE);

                ErrorBox.show(result.getError());
            }

        } catch(Exception e) {
            ErrorBox.show(e);
        }

    }

    @Override
    protected void onPreExecute() {
        owner.listView.setVisibility(View.INVISIBLE);
        owner.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    @Override
    protected TaskResult doInBackground(ArrayList... params) {
        return loadFolders(params);
    }

    // Progress is not reported.
    protected void reportProgress(Void ... progress) {
    }
    @Override
    protected void onPostExecute(TaskResult taskResult) {
        applyResult(taskResult);
    }

}
