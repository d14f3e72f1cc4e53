/*
 * Static helpers that publish player state from MediaPlayerService to receivers in the same
 * process through LocalBroadcastManager: track position, song info, playback state and audio
 * session id. Each call sends one intent with its own action string and one extra. A receiver must
 * register for that exact action and read the matching key.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;

public class PlayerBroadcasts {

    public static void sendTrackPosition(MediaPlayerService service, int trackPosition) {

        Intent i = new Intent("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_POSITION");
        i.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_POSITION", trackPosition);

        // Local broadcasts stay inside the app process and reach receivers asynchronously on the
        // main thread.
        LocalBroadcastManager.getInstance(service).sendBroadcast(i);
    }

    public static void sendTrackInfo(MediaPlayerService service, SongInfo songInfo) {

        Intent i = new Intent("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO");
        // SongInfo goes in as an extra, so it must be Parcelable or Serializable for this putExtra
        // call to compile.
        i.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_INFO", songInfo);

        LocalBroadcastManager.getInstance(service).sendBroadcast(i);
    }

    public static void sendServiceState(MediaPlayerService service,
                                         PlaybackState playbackState) {

        Intent i = new Intent("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE");
        // PlaybackState travels as a Serializable extra.
        i.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SERVICE_STATE", playbackState);

        LocalBroadcastManager.getInstance(service).sendBroadcast(i);
    }

    public static void sendSessionId(MediaPlayerService service,
                                     int audioSessionId) {

        Intent i = new Intent("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_SESSION_ID");
        i.putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SERVICE_SESSION_ID", audioSessionId);

        LocalBroadcastManager.getInstance(service).sendBroadcast(i);
    }
}
