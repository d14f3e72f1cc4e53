/*
 * Sends commands to MediaPlayerService by building an explicit Intent per call, setting an action
 * string and any value as an extra, and passing it to startService on the App instance. Each call
 * returns at once without a result, and the extra keys are the contract with the service.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.Intent;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.MediaPlayerService;

public class PlaybackCommands
{
    public static void setVolume(float value)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.SET_VOLUME");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_VOLUME", value);
        App.getInstance().startService(intent);
    }

    /**
     * The int goes under KEY_TRACK_POSITION, the same key PlaybackReceiver reads from
     * TRACK_POSITION broadcasts.
     */
    public static void seekTo(int value)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.SEEK_TO");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_POSITION", value);
        App.getInstance().startService(intent);
    }

    /**
     * Both ids travel together: orderId is the song's place in its list and musicId its media id,
     * as songsOf sets them. PlaybackReceiver also calls this to restore the saved track.
     */
    public static void chooseTrack(int orderId, long musicId)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.CHOOSE_TRACK");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_ORDER_ID", orderId);
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", musicId);
        App.getInstance().startService(intent);
    }

    public static void playSong(SongInfo song)
    {
        chooseTrack(song.getOrderId(), song.getMusicId());
    }

    /**
     * Sends any action string as is, with no extras, for commands that need no value.
     */
    public static void sendAction(String action)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction(action);
        App.getInstance().startService(intent);
    }

    /**
     * Like sendAction but adds the boolean KEY_DO_NOT_NOTIFY extra; the service decides what it
     * means.
     */
    public static void sendActionWithFlag(String action, boolean doNotNotify)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_DO_NOT_NOTIFY", doNotNotify);
        intent.setAction(action);
        App.getInstance().startService(intent);
    }

    public static void setShuffle(boolean value)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.SET_SHUFFLE");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SHUFFLE", value);
        App.getInstance().startService(intent);
    }

    public static void setContinuous(boolean value)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.SET_CONTINUOUS");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_CONTINUOUS", value);
        App.getInstance().startService(intent);
    }

    public static void setMute(boolean value)
    {
        Intent intent = new Intent(App.getContext(), MediaPlayerService.class);
        intent.setAction("com.syterel.compactcassetteplayer_tapedeck.SET_VOLUME_MUTE");
        intent.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_VOLUME_MUTE", value);
        App.getInstance().startService(intent);
    }
}
