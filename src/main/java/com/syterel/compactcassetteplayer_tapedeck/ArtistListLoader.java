/*
 * Builds an artist list adapter off the UI thread and installs it in ArtistsFragment's list, with
 * the fragment's waiting view shown meanwhile. onPreExecute swaps the list for the waiting view.
 * loadArtists then uses the list passed to execute or, when that is null, queries the whole
 * library; it records the list with PlaylistManager and wraps an adapter or the exception in a
 * TaskResult. showResult either attaches the adapter and restores the saved scroll, or hides both
 * views and reports the error.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.adapters.ArtistListAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

class ArtistListLoader extends AsyncTask<ArrayList, Void, TaskResult> {
    final ArtistsFragment fragment;
    ContentResolver resolver;
    private Context context;

    public ArtistListLoader(ArtistsFragment fragment, ContentResolver resolver, Context context) {
        this.fragment = fragment;
        this.resolver = resolver;
        this.context = context;
    }

    /**
     * Only parameters[0] is used; an empty array throws, and the exception is returned as an error
     * result.
     */
    protected TaskResult loadArtists(ArrayList... parameters) {
        try {
            ArrayList artists = parameters[0];
            if (artists == null) {
                artists = MediaLibrary.artistsOf(resolver, ContentScope.FullContent, -1, false).loadArtists(LoadDepth.SHALLOW);
            }
            // Recorded before the adapter is built, so the list is kept even if adapter
            // construction fails.
            PlaylistManager.setArtistList(artists);

            ArtistListAdapter adapter = new ArtistListAdapter(context, 0, artists);
            return new TaskResult(adapter);
        } catch (Exception ex) {
            return new TaskResult(ex);
        }
    }

    protected void showResult(TaskResult result) {
        try {
            Exception error = result.getError();
            if (error == null) {
                ArtistListAdapter adapter = (ArtistListAdapter) result.getValue();
                adapter.setFragment(fragment);
                fragment.listView.setAdapter(adapter);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.waitingView.setVisibility(View.INVISIBLE);
                // Runs after the adapter is set, so the saved scroll has rows to refer to.
                fragment.restoreScroll(fragment.savedState);
            } else {
                fragment.listView.setVisibility(View.INVISIBLE);
                fragment.waitingView.setVisibility(View.INVISIBLE);
                ErrorBox.show(result.getError());
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

   /**
    * Reached through onProgressUpdate; the body is empty, so progress updates change nothing.
    */
   protected void handleProgress(Void... values) {
   }

    @Override
    protected void onPreExecute() {
        fragment.listView.setVisibility(View.INVISIBLE);
        fragment.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected TaskResult doInBackground(ArrayList[] params) {
        return loadArtists(params);
    }

    @Override
   protected void onProgressUpdate(Void[] values) {
        handleProgress(values);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showResult(result);
    }
}
