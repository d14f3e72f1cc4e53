/*
 * Handles the local broadcasts that PlaybackBroadcasts registers, choosing a branch by action
 * string. A state event stores the new PlaybackState and, when the service reports NotAssigned,
 * restores the last track and position from UserSettings through PlaybackCommands before telling
 * the player page. Session id, track info and track position events are passed on to the pages
 * held by SharedRegistry.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Sends playback service events on to whichever player, volume and playlist pages are registered,
 * skipping any that are null.
 */
final class PlaybackReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Serializable state for playback state, and other extras.
        try
        {
            // Any exception while handling an event is shown through ErrorBox instead of leaving
            // onReceive.
            String action = intent.getAction();
            if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE"))
            {
                PlaybackState state = (PlaybackState) intent.getSerializableExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SERVICE_STATE");
                // Stored even when null, which getSerializableExtra gives for a missing extra.
                PlaybackBroadcasts.setPlaybackState(state);
                if (state == PlaybackState.NotAssigned)
                {
                    // -1 in either setting means no saved track; both are needed because
                    // chooseTrack sends order and music ids together.
                    int trackOrderId = UserSettings.getTrackOrderId();
                    long songId = UserSettings.getTrackMusicId();
                    // Set track.
                    if (trackOrderId != -1 && songId != -1)
                    {
                        PlaybackCommands.chooseTrack(trackOrderId, songId);

                        // The seek is sent only after the track is chosen, and is skipped for
                        // position 0.
                        int position = UserSettings.getTrackPosition();
                        if (position > 0)
                            PlaybackCommands.seekTo(position);
                    }
                }

                if (SharedRegistry.getPlayerFragment() != null)
                    SharedRegistry.getPlayerFragment().onPlaybackStateChanged(state);
            }
            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_SESSION_ID"))
            {
                // A missing extra gives -1, which is still passed to both pages.
                int sessId = intent.getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SERVICE_SESSION_ID", -1);

                if (SharedRegistry.getPlayerFragment() != null)
                    SharedRegistry.getPlayerFragment().setAudioSession(sessId);

                if (SharedRegistry.getVolumeFragment() != null)
                    SharedRegistry.getVolumeFragment().onSessionIdChanged(sessId);
            }

            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO"))
            {
                // Nothing is sent to either page when the track info extra is absent.
                SongInfo entry = intent.getParcelableExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_INFO");

                if (entry != null)
                {
                    if (SharedRegistry.getPlayerFragment() != null)
                        SharedRegistry.getPlayerFragment().showSongInfo(entry);

                    if (SharedRegistry.getPlaylistFragment() != null)
                        SharedRegistry.getPlaylistFragment().selectSong(entry);
                }
            }
            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_POSITION"))
            {
                // The default 0 applies when the extra is absent; negative positions are dropped.
                final int trackPos = intent.getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_POSITION", 0);
                if (trackPos >= 0)
                {
                    if (SharedRegistry.getPlayerFragment() != null)
                        SharedRegistry.getPlayerFragment().updatePosition(trackPos);
                }
            }
            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.PLAYLIST_ADDED"))
            {
            }
            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.PLAYLIST_LOADED"))
            {
            }

        } catch (Exception e)
        {
            ErrorBox.show(e);
        }
    }
}
