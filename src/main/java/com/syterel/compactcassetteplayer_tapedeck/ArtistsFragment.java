/*
 * Shows the artist list and turns taps into playlist changes or navigation to an artist's page.
 * refresh hands PlaylistManager's cached artist list to an ArtistListLoader. restoreScroll uses
 * the Bundle kept in onViewCreated to return to the saved row. A row tap opens
 * ActivityArtistContent, while the adapter's per-item callback queues that artist's tracks through
 * ArtistTrackLoader. The fragment stays registered in SharedRegistry from view creation until
 * onDestroyView, which also releases the row holders.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.ArtistEntity;
import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.adapters.ArtistItemHolder;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

import java.util.ArrayList;

public class ArtistsFragment extends BaseFragment  implements AdapterView.OnItemClickListener, ItemClickListener {

    Activity activity;
    View rootView;
    ListView listView;
    View waitingView;

    /**
     * Bundle from onViewCreated, kept for restoreScroll once the list has items.
     */
    Bundle savedState;

    /**
     * Needs rootView to be inflated first. The list and waiting view start invisible until a load
     * shows them.
     */
    private void initViews() {

        try {

            SharedRegistry.setArtistsFragment(this);

            listView = (ListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);


        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Only attached children are visited, and clearing the tag after release keeps a holder from
     * being released twice.
     */
    private void recycleChildViews(ListView listView){

        if (listView != null) {

            View childView = null;
            ArtistItemHolder holder = null;

            int childCount = listView.getChildCount();

            for (int i = 0; i < childCount; ++i) {

                childView = listView.getChildAt(i);

                if (childView != null) {
                    if (childView.getTag() != null) {

                        holder = (ArtistItemHolder) childView.getTag();
                        holder.release();

                        childView.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * A new task is built for each call because an AsyncTask runs only once; the flag must be set
     * before execute.
     */
    private void enqueueArtist(ArtistEntity artist, boolean notifyOnPlaylistUpdate) {

        ArtistTrackLoader trackLoader = new ArtistTrackLoader(this, activity.getApplicationContext(), activity.getContentResolver());
        trackLoader.setNotifyOnUpdate(notifyOnPlaylistUpdate);

        trackLoader.execute(new ArtistEntity[]{artist});
    }

    /**
     * Reads the keys written by onSaveInstanceState, which are 0 when absent. It skips positions
     * outside the current item count, e.g. a saved top of 7 on a 5-item list. Posting defers the
     * scroll to the list's message queue, and any exception is ignored.
     */
    void restoreScroll(Bundle savedInstanceState){

        try{

            // restore scroll position
            if (savedInstanceState != null && listView != null) {

                final int listViewTop = savedInstanceState.getInt("ListViewTop");
                final int listViewOffset = savedInstanceState.getInt("ListViewOffset");

                if (listViewTop >= 0 && listViewTop < listView.getCount()) {

                    listView.post(new ArtistScrollRestorer(this, listViewTop, listViewOffset));
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.page_artists, container, false);

        try{

            activity = getActivity();
            initViews();

        }catch (Exception ex){
            ErrorBox.show(ex);
        }

        return rootView;
    }


    /**
     * Adapter per-item callback: adds the artist's tracks with notify false, then confirms with a
     * toast built from R.string.artist_added and the artist name.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {

            ArtistEntity selectedArtist = (ArtistEntity) listView.getAdapter().getItem(position);

            enqueueArtist(selectedArtist, false);

            String artistAdded = String.format(getString(R.string.artist_added), selectedArtist.getName());

            Toast.makeText(activity.getApplicationContext(), artistAdded, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void onViewCreated(View view , Bundle savedState) {
        this.savedState = savedState;
        this.refresh();
    }

    /**
     * Without force an existing adapter is kept; the cached artist list is handed to
     * ArtistListLoader, which may be null.
     */
    public void reloadArtists(boolean force) {

        try {

            if (listView.getAdapter() == null || force) {

                ArrayList artists = PlaylistManager.getArtistList();

                ArtistListLoader loader = new ArtistListLoader(this, activity.getContentResolver(), rootView.getContext());
                loader.execute(new ArrayList[]{artists});
            }

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }

    }


    @Override
    public void refresh() {
        this.reloadArtists(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        try {

            // The offset is the first child's top minus the list's top padding, and it is negative
            // when that row is partly scrolled off; e.g. top -10 with padding 0 gives -10.
            int listViewOffset = 0;

            if (listView != null) {

                int firstVisiblePos = listView.getFirstVisiblePosition();
                View firstChild = listView.getChildAt(0);

                if (firstChild != null) {
                    listViewOffset = firstChild.getTop() - listView.getPaddingTop();
                }

                outState.putInt("ListViewTop", firstVisiblePos);
                outState.putInt("ListViewOffset", listViewOffset);
            }

        } catch (Exception e) {
        }
    }


    /**
     * A row tap opens ActivityArtistContent with the artist id, under the same key AlbumsFragment
     * reads as musicId; the host activity is not finished.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try{

            ArtistEntity selectedArtist = (ArtistEntity) listView.getAdapter().getItem(position);

            Intent viewArtistActivity = new Intent(activity, ActivityArtistContent.class);
            viewArtistActivity.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", selectedArtist.getId());

            this.startActivity(viewArtistActivity);

        }catch (Exception ex){
            ErrorBox.show(ex);
        }
    }

    /**
     * Unregisters first, then releases row holders and image views, and calls super last.
     */
    @Override
    public void onDestroyView() {

        SharedRegistry.setArtistsFragment(null);

        recycleChildViews(listView);
        ImageUtils.releaseViewTree(listView);

        super.onDestroyView();
    }

}
