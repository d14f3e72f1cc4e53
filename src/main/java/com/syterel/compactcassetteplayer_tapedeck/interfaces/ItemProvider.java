package com.syterel.compactcassetteplayer_tapedeck.interfaces;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback.PlaybackItem;

/**
 * Provides an item together with its index in a source.
 */
public interface ItemProvider {
    /**
     * Gets the item of this source
     *
     * @return the item
     */
    PlaybackItem getItem();

    /**
     * Gets the id of the item in the media store
     *
     * @return the item id
     */
    int getId();

    /**
     * Gets the current position in this source
     *
     * @return the current position in this source
     */
    int getIndex();
}
