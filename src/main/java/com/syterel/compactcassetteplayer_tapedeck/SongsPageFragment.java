/*
 * Lists songs and lets the user put them in the playlist. The full-content page shows the playback
 * queue; artist, album and folder pages show songs picked by the fragment arguments. onCreateView
 * reads the arguments and binds the views. onViewCreated keeps the saved state and starts a
 * SongsLoadTask, which fills songs and the adapter, then calls restoreScrollPosition and
 * updateButtons. Taps and the two buttons add songs to PlaylistManager and refresh the registered
 * playlist page. On filtered pages, picking a song or playing all also finishes the activity.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.adapters.SongHolder;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

public class SongsPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener
{
    private Activity activity;
    private View rootView;
    private Button playAllButton;
    private Button addAllButton;
    /**
     * These views and fields are read or written directly by SongsLoadTask and
     * ScrollToPositionTask.
     */
    ListView listView;
    View waitingView;
    /**
     * Starts as FullContent. If arguments exist without a page mode, it becomes null, and then
     * loadSongs starts no load.
     */
    ContentScope pageMode;
    /**
     * Set to -1 when the arguments lack an id, and left at 0 when there are no arguments at all.
     * Artist and album pages pass it to MediaLibrary.songsOf.
     */
    int trackMusicId;
    String folderPath;
    /**
     * Set by SongsLoadTask on its background thread. It is null until the first load finishes, and
     * both buttons do nothing while it is null.
     */
    SongList songs;
    /**
     * Kept from onViewCreated so the load task can restore the scroll position once the adapter is
     * set.
     */
    Bundle savedState;

    private void readArguments()
    {
        this.pageMode = ContentScope.FullContent;

        Bundle args = getArguments();
        if (args != null)
        {
            this.trackMusicId = args.getInt("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", -1);
            // getSerializable gives null when the key is missing, which overrides the FullContent
            // default set above.
            this.pageMode = (ContentScope)args.getSerializable("com.syterel.compactcassetteplayer_tapedeck.KEY_PAGE_MODE");
            this.folderPath = args.getString("com.syterel.compactcassetteplayer_tapedeck.KEY_FOLDER_PATH", "");
        }
    }

    private void bindViews()
    {
        try
        {
            // Registers this page as the shared loader; onDestroy() clears the registration so a destroyed
            // page is not kept.
            SharedRegistry.setSongsPageFragment(this);

            // The list stays hidden until SongsLoadTask has an adapter to show.
            this.listView = ((ListView)this.rootView.findViewById(R.id.list));
            this.listView.setOnItemClickListener(this);
            this.listView.setVisibility(View.INVISIBLE);

            this.playAllButton = ((Button)this.rootView.findViewById(R.id.btn_play_all));
            this.playAllButton.setOnClickListener(this);

            this.addAllButton = ((Button)this.rootView.findViewById(R.id.btn_add_all));
            this.addAllButton.setOnClickListener(this);

            this.waitingView = this.rootView.findViewById(R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    /**
     * Visits only the rows currently attached to the list, as getChildAt returns them. Each
     * SongHolder is cleared and its tag removed so the row no longer refers to it. A null list
     * does nothing.
     */
    private void recycleItemViews(ListView list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.getChildCount(); i++)
            {
                View view = list.getChildAt(i);
                if ((view != null) && (view.getTag() != null))
                {
                    SongHolder holder = (SongHolder)view.getTag();
                    holder.clear();
                    view.setTag(null);
                }
            }
        }
    }

    /**
     * notify true both notifies PlaylistManager and broadcasts PLAYLIST_UPDATED. The playlist
     * page refresh runs whenever one is registered.
     */
    private void addSongToPlaylist(SongInfo songInfo, boolean notify)
    {
        if (songInfo != null)
        {
            PlaylistManager.addSong(songInfo, notify);

            if (notify)
            {
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            if (SharedRegistry.getPlaylistFragment() != null)
            {
                SharedRegistry.getPlaylistFragment().refresh();
            }
        }
    }

    /**
     * With notify the whole playlist is replaced by the given songs, otherwise they are appended
     * to it. A null list does nothing.
     */
    private void addSongsToPlaylist(SongList songs, boolean notify)
    {
        if (songs != null)
        {
            PlaylistManager.setPlaylist(songs, notify);

            if (notify)
            {
                PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED");
            }

            if (SharedRegistry.getPlaylistFragment() != null)
            {
                SharedRegistry.getPlaylistFragment().refresh();
            }
        }
    }

    /**
     * Called by SongsLoadTask after the adapter is set, so getCount already counts the loaded
     * songs. A saved row outside 0..count-1 is ignored, for example top 12 when only 10 songs
     * load. Missing keys read as 0, meaning the first row. The scroll is posted rather than
     * applied at once, and any exception is swallowed.
     */
    void restoreScrollPosition(Bundle savedInstanceState)
    {
        try
        {
            if ((savedInstanceState != null) && (this.listView != null))
            {
                int top = savedInstanceState.getInt("ListViewTop");
                int offset = savedInstanceState.getInt("ListViewOffset");

                if ((top >= 0) && (top < this.listView.getCount()))
                {
                    this.listView.post(new ScrollToPositionTask(this, top, offset));
                }
            }
        }
        catch (Exception localException)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated outside the try, so a view is returned even when reading arguments or binding
        // fails.
        this.rootView = inflater.inflate(R.layout.page_songs, container, false);

        try
        {
            this.activity = getActivity();

            readArguments();
            bindViews();
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }

        return this.rootView;
    }

    /**
     * Both buttons go off when there are 0 rows or no adapter yet. loadSongs calls this right
     * after starting a task, before the first adapter exists, so the task calls it again when it
     * finishes.
     */
    public void updateButtons()
    {
        try
        {
            int itemsCount = 0;
            ListAdapter adapter = this.listView.getAdapter();
            if (adapter != null)
            {
                itemsCount = adapter.getCount();
            }

            this.playAllButton.setEnabled((itemsCount != 0));
            // "Add all" is only offered on filtered pages, not on the full library
            this.addAllButton.setEnabled((itemsCount != 0) && (this.pageMode != ContentScope.FullContent));
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    /**
     * Adapter callback, wired to this page by SongsLoadTask. It appends a copy of the song with
     * notify false, so no broadcast is sent and the page stays open, unlike the row tap handler
     * below.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        try
        {
            SongInfo song = (SongInfo)this.listView.getAdapter().getItem(position);
            addSongToPlaylist(song.copy(), false);

            // song_added is a format string whose first argument is the song title.
            String message = String.format(getString(R.string.song_added), song.getTitle());
            Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    /**
     * savedState must be stored before refresh, because the first load hands it to
     * restoreScrollPosition when it completes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        this.savedState = savedInstanceState;
        refresh();
    }

    /**
     * Starts a load only when no adapter is set yet or force is true. refresh passes false, so a
     * page that already has a list keeps it. The full-content page hands the current queue to the
     * task, while artist, album and folder pages pass null. Any other mode, including null, loads
     * nothing.
     */
    public void loadSongs(boolean force)
    {
        try
        {
            if ((this.listView.getAdapter() == null) || (force))
            {
                SongsLoadTask songLoad = new SongsLoadTask(this, this.activity.getContentResolver(), this.rootView.getContext());
                if (this.pageMode == ContentScope.FullContent)
                {
                    songLoad.execute(new SongList[] { PlaylistManager.getQueue() });
                }
                else if ((this.pageMode == ContentScope.ContentByArtist) || (this.pageMode == ContentScope.ContentByAlbum) || (this.pageMode == ContentScope.ContentByFolder))
                {
                    // a null list makes the task query the media library itself
                    songLoad.execute(new SongList[] { null });
                }
            }

            updateButtons();
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void refresh()
    {
        loadSongs(false);
    }

    /**
     * Saves the first visible row and how far its top sits from the list's padded top edge. For
     * example, row 7 with its top at -20 and 10 px top padding saves offset -30, which
     * setSelectionFromTop later measures from the same padded edge.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        try
        {
            if (this.listView != null)
            {
                int index = this.listView.getFirstVisiblePosition();
                View view = this.listView.getChildAt(0);
                // Stays 0 when the list has no attached child, for example an empty list.
                int offset = 0;

                if (view != null)
                {
                    offset = view.getTop() - this.listView.getPaddingTop();
                }

                outState.putInt("ListViewTop", index);
                outState.putInt("ListViewOffset", offset);
            }
        }
        catch (Exception localException)
        {
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                case R.id.btn_play_all:
                    if (this.songs != null)
                    {
                        // The list was filled with a SHALLOW load, but the playlist gets a DEEP
                        // load of the same songs. With notify true, the playlist is replaced and
                        // the update is broadcast, then the playlist tab is shown.
                        addSongsToPlaylist(this.songs.load(LoadDepth.DEEP), true);
                        SharedRegistry.getPlaylistPagerFragment().selectPage(0);

                        // Filtered pages close their activity after playing all; the full-content
                        // page stays open.
                        if (this.pageMode != ContentScope.FullContent)
                        {
                            this.activity.finish();
                        }
                    }
                    break;
                case R.id.btn_add_all:
                    if (this.songs != null)
                    {
                        // Here false appends the songs and sends no PLAYLIST_UPDATED broadcast.
                        addSongsToPlaylist(this.songs.load(LoadDepth.DEEP), false);

                        // The toast is shown only when songs exist; with songs still null the tap
                        // does nothing.
                        Toast.makeText(this.activity.getApplicationContext(), getString(R.string.all_tracks_added), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    /**
     * A row tap queues a copy of the tapped song with notify true, unlike the adapter callback
     * above, which appends silently.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            SongInfo song = (SongInfo)parent.getItemAtPosition(position);
            addSongToPlaylist(song.copy(), true);

            // PLAYLIST_UPDATED plays index 0, the first entry of the playlist after the song is
            // added; the playlist tab is shown.
            SharedRegistry.getPlaylistPagerFragment().selectPage(0);

            if (this.pageMode != ContentScope.FullContent)
            {
                this.activity.finish();
            }
        }
        catch (Exception ex)
        {
            ErrorBox.show(ex);
        }
    }

    /**
     * Unregisters first so SharedRegistry no longer hands out this page. It then clears the row
     * holders and releases the list's view tree before the fragment goes away. recycleItemViews
     * does nothing for a null list.
     */
    @Override
    public void onDestroy()
    {
        SharedRegistry.setSongsPageFragment(null);
        recycleItemViews(this.listView);
        ImageUtils.releaseViewTree(this.listView);

        super.onDestroy();
    }
}
