/*
 * Receives player broadcasts and copies their payload into static fields of Widget41. A
 * service-state broadcast stores the PlaybackState and redraws every widget. A track-info
 * broadcast stores a copy of the SongInfo and starts an AlbumArtLoader with the widget. Other
 * actions are ignored, and any exception is passed to ErrorBox.show instead of leaving onReceive.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

class PlayerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Provider told to redraw after a state change and handed to AlbumArtLoader; the playback data
     * itself goes into Widget41's static fields, not this instance.
     */
    final Widget41 widget;

    PlayerBroadcastReceiver(Widget41 appWidgetProvider) {
        this.widget = appWidgetProvider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            boolean propertiesReceived = false;

            if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.SERVICE_STATE")) {
                // A broadcast without this extra stores null.
                Widget41.playerState = (PlaybackState) intent.getSerializableExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SERVICE_STATE");
                propertiesReceived = true;
            }

            else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.broadcasting.TRACK_INFO")) {
                SongInfo songInfo = intent.getParcelableExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_INFO");
                if(songInfo != null) {
                    // A missing parcel leaves the previous song and its art loading untouched.
                    Widget41.currentSong = songInfo.copy();
                    new AlbumArtLoader(widget, App.getContext().getContentResolver(), context).execute(Widget41.currentSong);
                }
            }

            // Only the service-state branch sets this flag, so a track change does not redraw the
            // widgets from here.
            if (propertiesReceived) widget.updateAllWidgets(context);
        }
        catch (Exception e) {
            ErrorBox.show(e);
        }
    }
}
