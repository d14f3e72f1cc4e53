/*
 * Posted by PlayerFragment's touch handler once a fwd/rwd key has been held past holdDelayMs. It
 * sends the REWIND action and logs any failure instead of rethrowing it.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.util.Log;

import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;

class RewindRunnable implements Runnable {
    final PlayerFragment fragment;

    RewindRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.REWIND");
        } catch (Exception ex) {
            Log.e("FragmentPlayer", Log.getStackTraceString(ex));
        }
    }
}
