package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;

/**
 * Allows a class to pass back the asynchronous operation result
 */
public interface ResultCallback {
    /**
     * Handler for the asynchronous operation
     *
     * @param result
     */
    void onResult(SongList result);
}
