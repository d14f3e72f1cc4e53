/*
 * Deletes a playlist when a dialog's positive button is pressed, then asks the selection screen
 * that created it to reload its list.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.dialog.PositiveButtonListener;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class PlaylistDeleteListener implements PositiveButtonListener {
    final PlaylistSelectActivity activity;
    final int position;

    PlaylistDeleteListener(PlaylistSelectActivity playlistSelectActivity, int index) {
        this.activity = playlistSelectActivity;
        this.position = index;
    }

    @Override
    public void onClick(View view) {
        try {
            // A fresh database wrapper is built on the application context for each click. The
            // refresh runs only if delete returns normally; any exception goes to the error box
            // instead.
            new PlaylistDatabase(this.activity.getApplicationContext()).delete(this.position);
            this.activity.refreshPlaylists();
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }
}
