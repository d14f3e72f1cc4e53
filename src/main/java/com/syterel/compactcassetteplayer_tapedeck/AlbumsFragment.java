/*
 * Shows a list of albums, either the full library or one artist's albums, and turns taps into
 * playlist changes or navigation. The page mode and music id come from the fragment arguments.
 * refresh starts an AlbumListLoader, which fills the list, sets albums and calls back
 * restoreScroll and updateButtons. A row tap opens that album's page, while the adapter's per-item
 * callback adds one album through AlbumTrackLoader. The play-all and add-all buttons hand the
 * loaded list to AlbumsAddTask. The fragment stays registered in SharedRegistry while its view
 * exists.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.adapters.AlbumItemHolder;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

import java.util.ArrayList;

public class AlbumsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener {

    private Activity activity;

    private View rootView;
    /**
     * Id from the arguments: -1 when the key is absent, and 0 when there are no arguments at all.
     * It is passed with pageMode to MediaLibrary whenever no cached list is given to the loader.
     */
    int musicId;
    ListView listView;
    private Button playAllButton, addAllButton;
    private RelativeLayout buttonPlaceholder;
    private View placeholderBreaker;
    /**
     * Set by AlbumListLoader when a load finishes; it is null until then, and while it is null
     * both bulk buttons do nothing.
     */
    ArrayList albums;
    View waitingView;
    ContentScope pageMode;
    /**
     * Bundle from onViewCreated, read later by AlbumListLoader to restore scroll once the adapter
     * is in place.
     */
    Bundle savedState;

    /**
     * FullContent is only the default when there are no arguments. With arguments the mode comes
     * from the bundle, and a missing key yields null, for which reloadAlbums starts no loader.
     */
    private void initArguments() {

        pageMode = ContentScope.FullContent;

        Bundle bundleArguments = getArguments();

        if (bundleArguments != null) {
            musicId = bundleArguments.getInt("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", -1);
            pageMode = (ContentScope) bundleArguments.getSerializable("com.syterel.compactcassetteplayer_tapedeck.KEY_PAGE_MODE");
        }
    }

    /**
     * Must run after rootView is inflated. The list and waiting view start invisible; the loader's
     * onPreExecute shows the waiting view.
     */
    private void bindViews() {

        try {
            SharedRegistry.setAlbumsFragment(this);

            listView = (ListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);

            playAllButton = (Button) rootView.findViewById(R.id.btn_play_all);
            playAllButton.setOnClickListener(this);
            addAllButton = (Button) rootView.findViewById(R.id.btn_add_all);
            addAllButton.setOnClickListener(this);
            buttonPlaceholder = (RelativeLayout) rootView.findViewById(R.id.button_placeholder);
            placeholderBreaker = rootView.findViewById(R.id.button_placeholder_breaker);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Only children currently attached to the list are visited. Clearing the tag after release
     * keeps a later pass from releasing the same holder again.
     */
    private void recycleChildViews(ListView listView) {

        if (listView != null) {

            View childView = null;
            AlbumItemHolder holder = null;

            int childCount = listView.getChildCount();

            for (int i = 0; i < childCount; ++i) {

                childView = listView.getChildAt(i);

                if (childView != null) {
                    if (childView.getTag() != null) {

                        holder = (AlbumItemHolder) childView.getTag();
                        holder.release();

                        childView.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * A new task is built for each call, since an AsyncTask instance can be executed only once;
     * the flag is set before execute so the background step sees it.
     */
    private void enqueueAlbum(AlbumEntity album, boolean notifyOnPlaylistUpdate) {

        AlbumTrackLoader taskLoading = new AlbumTrackLoader(this, activity.getApplicationContext(), activity.getContentResolver());
        taskLoading.setNotifyOnUpdate(notifyOnPlaylistUpdate);

        taskLoading.execute(new AlbumEntity[]{album});
    }

    private void enqueueAllAlbums(ArrayList albums, boolean notifyOnPlaylistUpdate) {

        AlbumsAddTask taskLoading = new AlbumsAddTask(this, activity.getApplicationContext(), activity.getContentResolver());
        taskLoading.setNotifyOnUpdate(notifyOnPlaylistUpdate);

        taskLoading.execute(new ArrayList[]{albums});
    }

    /**
     * Reads the keys written by onSaveInstanceState; getInt yields 0 for a missing key. The bounds
     * check drops a position the current list lacks, e.g. a saved top of 12 on a 10-item list
     * posts nothing. The scroll itself is posted to the list, and any exception is ignored.
     */
    void restoreScroll(Bundle savedInstanceState) {

        try {

            // restore scroll position
            if (savedInstanceState != null && listView != null) {

                final int listViewTop = savedInstanceState.getInt("ListViewTop");
                final int listViewOffset = savedInstanceState.getInt("ListViewOffset");

                if (listViewTop >= 0 && listViewTop < listView.getCount()) {
                    listView.post(new AlbumScrollRestorer(this, listViewTop, listViewOffset));

                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.page_albums, container, false);

        try {
            activity = getActivity();

            initArguments();
            bindViews();

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }

        return rootView;

    }

    /**
     * Both buttons are enabled only when the adapter holds at least one item; with no adapter
     * attached yet the count stays 0 and they are disabled.
     */
    public void updateButtons() {

        try {

            int itemCount = 0;
            ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter != null) {
                itemCount = listAdapter.getCount();
            }

            playAllButton.setEnabled(itemCount != 0);
            addAllButton.setEnabled(itemCount != 0);

            // The bulk buttons show in every mode except the full album list, where they are hidden.
            int visibility = View.VISIBLE;

            if (pageMode == ContentScope.FullContent) {
                visibility = View.GONE;
            }

            if (buttonPlaceholder != null) {
                buttonPlaceholder.setVisibility(visibility);
            }

            if (placeholderBreaker != null) {
                placeholderBreaker.setVisibility(visibility);
            }

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }


    /**
     * Adapter per-item callback: adds one album's tracks with notify false, so the playlist is not
     * cleared and no update is sent. It then confirms with a toast built from R.string.album_added
     * and the album name.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {

            AlbumEntity selectedAlbum = (AlbumEntity) listView.getAdapter().getItem(position);

            enqueueAlbum(selectedAlbum, false);

            String albumAdded = String.format(getString(R.string.album_added), selectedAlbum.getName());

            Toast.makeText(activity.getApplicationContext(), albumAdded, Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Keeping savedState lets the loader restore the scroll after the asynchronous load, when the
     * list finally has items.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        this.savedState = savedState;
        this.refresh();
    }

    /**
     * Without force, an existing adapter is kept. FullContent passes PlaylistManager's cached
     * album list, and a null cache makes the loader query. ContentByArtist passes null, so the
     * loader always queries. Any other mode, including null, starts no load. updateButtons runs at
     * once, before the loader ends, and showAlbumList runs it again afterwards.
     */
    public void reloadAlbums(boolean force) {

        try {

            if (listView.getAdapter() == null || force) {

                AlbumListLoader loader = new AlbumListLoader(this, activity.getContentResolver(), rootView.getContext());

                if (pageMode == ContentScope.FullContent) {

                    ArrayList albums = PlaylistManager.getAlbumList();
                    loader.execute(new ArrayList[]{albums});

                } else if (pageMode == ContentScope.ContentByArtist) {

                    loader.execute(new ArrayList[]{null});
                }
            }

            updateButtons();

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }

    }

    @Override
    public void refresh() {
        this.reloadAlbums(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        try {

            // The offset is the first child's top minus the list's top padding. For example, a row
            // scrolled 30 pixels up under 8 pixels of padding has top -22 and gives -30, which
            // setSelectionFromTop later reproduces.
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

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                case R.id.btn_play_all:

                    // Play all passes notify true, so the playlist is cleared and an update is
                    // sent. It then shows the first playlist pager page and closes the host
                    // activity unless this is the full album list.
                    if (albums != null) {

                        enqueueAllAlbums(albums, true);
                        SharedRegistry.getPlaylistPagerFragment().selectPage(0);

                        if (pageMode != ContentScope.FullContent) {
                            activity.finish();
                        }
                    }

                    break;

                case R.id.btn_add_all:

                    // Add all passes notify false, so the playlist is not cleared and no update
                    // action is sent.
                    if (albums != null) {

                        enqueueAllAlbums(albums, false);
                        Toast.makeText(activity.getApplicationContext(), getString(R.string.all_tracks_added), Toast.LENGTH_LONG).show();
                    }

                    break;
            }

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }


    /**
     * A list row tap opens ActivityAlbumContent with the album id, stored under the same key that
     * initArguments reads into musicId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {

            AlbumEntity selectedAlbum = (AlbumEntity) listView.getAdapter().getItem(position);

            Intent viewAlbumActivity = new Intent(activity, ActivityAlbumContent.class);
            viewAlbumActivity.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", selectedAlbum.getId());

            this.startActivity(viewAlbumActivity);

            // When the host is the artist page, that activity is finished once the album page has
            // been started.
            if (activity instanceof ActivityArtistContent) {
                activity.finish();
            }

        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    /**
     * Unregisters before releasing the views, then releases row holders and image views, and calls
     * super last.
     */
    @Override
    public void onDestroyView() {

        SharedRegistry.setAlbumsFragment(null);

        recycleChildViews(listView);

        ImageUtils.releaseViewTree(listView);

        super.onDestroyView();
    }

}
