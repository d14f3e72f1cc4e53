/*
 * Holds the app-wide playback state and the LocalBroadcastManager registration of a
 * PlaybackReceiver for the service's event actions, all in static fields. register must run before
 * events reach the receiver, and unregister removes the same instance register stored.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;

public class PlaybackBroadcasts
{
    private static Context appContext;
    private static BroadcastReceiver receiver;
    private static PlaybackState playbackState;

    public static PlaybackState getPlaybackState()
    {
        return playbackState;
    }

    /**
     * Called by PlaybackReceiver on each SERVICE_STATE event; the field starts as null.
     */
    public static void setPlaybackState(PlaybackState value)
    {
        playbackState = value;
    }

    public static void register()
    {
        appContext = App.getContext();
        IntentFilter filter = new IntentFilter();
        // Service events.
        filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE");
        filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_SESSION_ID");
        // Track and Playlist events.
        filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO");
        filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_POSITION");
        filter.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.PLAYLIST_LOADED");

        receiver = createReceiver();

        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }

    public static void unregister()
    {
        // When register has not run, the manager is not touched; clearing both fields afterwards
        // lets a later register start fresh.
        if (appContext != null && receiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);

        receiver = null;
        appContext = null;
    }

    private static BroadcastReceiver createReceiver()
    {
        return new PlaybackReceiver();
    }
}
