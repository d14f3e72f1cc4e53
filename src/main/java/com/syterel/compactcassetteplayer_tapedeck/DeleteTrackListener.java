/*
 * Runs when the track-removal dialog is confirmed: it removes the song captured at construction
 * through PlaylistManager, then has the owning fragment reload, passing any exception to ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.dialog.PositiveButtonListener;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;

class DeleteTrackListener implements PositiveButtonListener {
    final PlaylistFragment fragment;
    final SongInfo song;

    DeleteTrackListener(PlaylistFragment fragment, SongInfo song) {
        this.fragment = fragment;
        this.song = song;
    }
    @Override
    public void onClick(View view) {
        try
        {
            // Refresh comes after removal so the rebuilt list no longer shows the song.
            PlaylistManager.removeSong(song);
            fragment.refresh();
        }
        catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }
}
