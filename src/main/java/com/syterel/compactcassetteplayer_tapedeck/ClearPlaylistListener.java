/*
 * Runs when the clear-playlist dialog is confirmed: it empties the playlist held by
 * PlaylistManager and has the owning fragment reload, passing any exception to ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.dialog.PositiveButtonListener;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;

class ClearPlaylistListener implements PositiveButtonListener {
    final PlaylistFragment fragment;

    ClearPlaylistListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            SongList songList = PlaylistManager.getPlaylist();
            // With no playlist there is nothing to clear, but the refresh below still runs and
            // resyncs the list and the button states.
            if (songList != null)
                songList.clear();

            fragment.refresh();
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }
}
