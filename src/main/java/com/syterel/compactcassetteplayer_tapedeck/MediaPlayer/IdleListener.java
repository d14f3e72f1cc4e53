/*
 * Receives the report sent once a watched cursor has stayed unchanged for 15 seconds.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

public interface IdleListener {
    public void onIdle();
}
