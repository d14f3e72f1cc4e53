package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;

public class PlaybackBroadcasts
{
    /**
     * Static state, so at most one receiver is registered at any time.
     */
    private static Context appContext;
    private static BroadcastReceiver receiver;
    private static PlaybackState listener;

    public static PlaybackState getListener()
    {
        return listener;
    }

    public static void setListener(PlaybackState value)
    {
        listener = value;
    }

    /**
     * Listens on the app's local broadcast channel for the service and track events that
     * PlaybackReceiver handles. Calling this twice without unregister leaves the first receiver
     * registered and loses its reference.
     */
    public static void register()
    {
        appContext = App.getContext();
        IntentFilter iF = new IntentFilter();
        // Service events.
        iF.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE");
        iF.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_SESSION_ID");
        // Track and Playlist events.
        iF.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO");
        iF.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_POSITION");
        iF.addAction("com.syterel.compactcassetteplayer_tapedeck.broadcasting.PLAYLIST_LOADED");

        receiver = createReceiver();

        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, iF);
    }

    /**
     * Safe to call before register or more than once. Afterwards the fields are cleared so the
     * next register starts fresh.
     */
    public static void unregister()
    {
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
