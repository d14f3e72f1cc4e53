/*
 * Shows the current playlist as a list. A tap plays a song, the adapter's callback asks to remove
 * one, and a reported drag move reorders the playlist. Buttons load, save or clear the whole list
 * through dialogs. onCreateView inflates the layout and wires the views. onViewCreated then calls
 * refresh, which rebuilds the adapter from PlaylistManager and updates the buttons. While its view
 * exists, the fragment is registered in SharedRegistry, so other screens can call reloadPlaylist
 * or selectSong.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView.DragNDropListView;
import com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView.OnItemDragListener;
import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.data.PlaylistAdapter;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.data.RowViewHolder;
import com.syterel.compactcassetteplayer_tapedeck.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.DialogLauncher;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ButtonSet;

public class PlaylistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnItemDragListener, ItemClickListener
{
    View rootView;
    Activity activity;

    private DragNDropListView playlistView;
    private View waitingView;

    private Button loadButton;
    private Button clearButton;
    private Button saveButton;

    /**
     * Song whose row is highlighted; its getIndex is also used as its list position.
     */
    private SongInfo selectedSong = null;

    /**
     * Must run after rootView is inflated. The list starts hidden and not draggable, and only
     * reloadPlaylist makes it visible. An exception part-way leaves the later fields null.
     */
    private void initViews()
    {
        try
        {
            // Registers this fragment so other screens can reach it through
            // SharedRegistry.getPlaylistFragment(); onDestroyView clears the registration again.
            SharedRegistry.setPlaylistFragment(this);

            playlistView = (DragNDropListView) rootView.findViewById(R.id.list);
            playlistView.setOnItemClickListener(this);
            playlistView.setVisibility(View.INVISIBLE);
            playlistView.setDraggingEnabled(false);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);

            loadButton = (Button) rootView.findViewById(R.id.btn_load);
            loadButton.setOnClickListener(this);

            saveButton = (Button) rootView.findViewById(R.id.btn_save);
            saveButton.setOnClickListener(this);

            clearButton = (Button) rootView.findViewById(R.id.btn_clear);
            clearButton.setOnClickListener(this);
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * Only asks; ClearPlaylistListener empties the playlist when the user confirms.
     */
    private void confirmClear ()
    {
        MessageBoxDialog box = MessageBoxDialog.newInstanceFromResources(
                R.string.msgbox_header_clear, R.string.msgbox_do_clear, ButtonSet.YesNo);
        box.setPositiveListener(new ClearPlaylistListener(this));
        box.show(getFragmentManager(), "cleanUpPlaylist");
    }

    /**
     * Undoes highlightRow: the background goes transparent, and the text colours go back to the
     * theme colours.
     */
    private void resetRowStyle(View row)
    {
        row.setBackgroundColor(Color.TRANSPARENT);

        ((TextView) row.findViewById(R.id.labelTrack)).setTextColor(ThemeColors.colorFontDetails);
        ((TextView) row.findViewById(R.id.labelAlbum)).setTextColor(ThemeColors.colorFontDescription);
        ((TextView) row.findViewById(R.id.labelArtist)).setTextColor(ThemeColors.colorFontDescription);
        ((TextView) row.findViewById(R.id.labelDuration)).setTextColor(ThemeColors.colorFontDescription);
    }

    /**
     * Visits only the child views, which are the rows currently laid out. Each row's holder is
     * cleared and its tag set to null. A null list is ignored.
     */
    private void clearRowTags(ListView list)
    {
        if (list != null)
        {
            int count = list.getChildCount();

            for (int i = 0; i < count; i++)
            {
                View item = list.getChildAt(i);

                if (item != null)
                {
                    if (item.getTag() != null)
                    {
                        ((RowViewHolder) item.getTag()).clear();
                        item.setTag(null);
                    }
                }
            }
        }
    }

    /**
     * Moves the highlight to song. A row's child index is the song index minus the first visible
     * position: with index 12 and first visible 10 it is child 2. getChildAt gives null for a row
     * off screen, which is then left unstyled. A given row skips that lookup. A null song restyles
     * nothing but still sets selectedSong to null.
     */
    private void highlightSong(SongInfo song, View row)
    {

        if (song != null)
        {
            if (selectedSong != null)
            {
                // Already selected: nothing to restyle, and selectedSong keeps its current object.
                if (selectedSong.getIndex() == song.getIndex())
                    return;

                int firstListItem = playlistView.getFirstVisiblePosition();
                View oldRow = playlistView.getChildAt(selectedSong.getIndex() - firstListItem);

                if (oldRow != null)
                    resetRowStyle(oldRow);
            }

            if (row == null)
            {
                int firstListItem = playlistView.getFirstVisiblePosition();
                row = playlistView.getChildAt(song.getIndex() - firstListItem);
            }

            if (row != null)
                highlightRow(row);
        }

        selectedSong = song;
    }

    /**
     * Reverse of resetRowStyle: the selected-track background, with white text on all four labels.
     */
    private void highlightRow(View row)
    {
        row.setBackgroundColor(ThemeColors.colorSelectedTrack);
        int color = getResources().getColor(R.color.white);

        ((TextView) row.findViewById(R.id.labelTrack)).setTextColor(color);
        ((TextView) row.findViewById(R.id.labelAlbum)).setTextColor(color);
        ((TextView) row.findViewById(R.id.labelArtist)).setTextColor(color);
        ((TextView) row.findViewById(R.id.labelDuration)).setTextColor(color);
    }

    /**
     * The file name in the question is cut to 47 characters plus an ellipsis when it is longer
     * than 48. A 60-character name shows its first 47 characters and …, while a 48-character name
     * is shown whole. Removal happens in DeleteTrackListener on confirmation.
     */
    private void confirmRemove (SongInfo song)
    {
        Resources res = getResources();

        String fileName = song.getFileName();
        if (fileName.length() > 48)
            fileName = fileName.substring(0, 47) + "…";

        String message = String.format(res.getString(R.string.msgbox_do_track_remove), fileName);

        MessageBoxDialog box = MessageBoxDialog.newInstance(res.getString(R.string.msgbox_header_track_remove),
                message, ButtonSet.YesNo);
        box.setPositiveListener(new DeleteTrackListener(this, song));
        box.show(getFragmentManager(), "deleteTrack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated before the try, so rootView exists for initViews, and a later setup error still
        // returns the inflated view.
        rootView = inflater.inflate(R.layout.page_playlist, container, false);
        try
        {
            this.activity = getActivity();

            initViews();

        } catch (Exception ex)
        {
            ErrorBox.show(ex);
        }

        return rootView;
    }

    /**
     * Clear and Save are enabled only when the adapter has rows, with a missing adapter counting
     * as zero. Load is enabled only when a new PlaylistDatabase reports a non-zero count.
     */
    public void refreshButtons()
    {
        try
        {
            ListAdapter adapter = playlistView.getAdapter();
            int count = adapter != null ? adapter.getCount() : 0;

            clearButton.setEnabled(count != 0);
            saveButton.setEnabled(count != 0);

            int savedListCount = new PlaylistDatabase(activity.getApplicationContext()).getCount();
            loadButton.setEnabled(savedListCount != 0);
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * Fills the list once the view exists; initViews has already run in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        refresh();
    }

    /**
     * Lets other screens move the highlight. The row is found from the song's index, so a song
     * that is off screen only updates selectedSong.
     */
    public void selectSong(SongInfo song)
    {
        try {
            highlightSong(song, null);
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * Nothing to do at drag start; only the final move is applied.
     */
    @Override
    public void onItemDragStarted(DragNDropListView list, View view, int index, long id)
    {
    }

    /**
     * Applies the reported move to the playlist by position; the adapter is not rebuilt here.
     */
    @Override
    public void onItemMoved(DragNDropListView list, View view, int from, int to, long id)
    {
        try
        {
            PlaylistManager.moveSong(from, to);
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * Without forced, a null playlist leaves the old adapter and visibility as they were. With
     * forced, the adapter is built even from null; PreferencesFragment does this after the
     * album-cover setting changes. Buttons are refreshed either way, and selectedSong is set to
     * the player's current song without restyling rows.
     */
    public void reloadPlaylist(boolean forced)
    {
        try
        {
            SongList songList = PlaylistManager.getPlaylist();

            if (songList != null || forced)
            {
                PlaylistAdapter adapter = new PlaylistAdapter(rootView.getContext(), 0, songList,
                        R.id.image);
                // The adapter's callbacks arrive at onItemClick(View, int), which asks to remove
                // that song.
                adapter.setListener(this);
                playlistView.setDragNDropAdapter(adapter);

                playlistView.setVisibility(View.VISIBLE);
                waitingView.setVisibility(View.INVISIBLE);
            }

            refreshButtons();

            // Remember the current song.
            if (SharedRegistry.getPlayerFragment() != null)
                selectedSong = SharedRegistry.getPlayerFragment().getCurrentSong();
        }
        catch (Exception e)
        {
            ErrorBox.show(e);

        }
    }


    @Override
    public void refresh()
    {
        reloadPlaylist(false);
    }

    @Override
    public void onClick(View source)
    {
        try
        {
            // Load opens the playlist chooser. Save opens an edit box pre-filled with
            // PlaylistDatabase.getName. Clear confirms first. Other ids are ignored.
            switch (source.getId())
            {
                case R.id.btn_load:
                    DialogLauncher.startPlaylistSelect(activity,
                            R.string.msgbox_header_load,
                            R.string.msgbox_do_load,
                            R.string.msgbox_dialog_cancel);
                    break;
                case R.id.btn_save:
                    PlaylistDatabase db = new PlaylistDatabase(activity.getApplicationContext());
                    String curName = db.getName();
                    DialogLauncher.startEditBox(activity,
                            R.string.msgbox_header_save,
                            R.string.msgbox_do_save,
                            R.string.msgbox_dialog_ok,
                            R.string.msgbox_dialog_cancel, curName);
                    break;
                case R.id.btn_clear:
                    confirmClear();
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * The song is handed to PlaybackCommands and a PLAY action is sent. The tapped row is then
     * highlighted directly, with no position lookup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id)
    {
        try
        {
            SongInfo song = (SongInfo) parent.getItemAtPosition(position);

            PlaybackCommands.playSong(song);
            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAY");

            highlightSong(song, item);
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * The song at that adapter position is offered for removal.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        try
        {
            confirmRemove((SongInfo) playlistView.getAdapter().getItem(position));
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }

    /**
     * Order: registration removed, row holders cleared, then the list's view tree released, all
     * before the base class tears down the view.
     */
    @Override
    public void onDestroyView()
    {
        SharedRegistry.setPlaylistFragment(null);

        clearRowTags(playlistView);
        ImageUtils.releaseViewTree(playlistView);

        super.onDestroyView();
    }
}
