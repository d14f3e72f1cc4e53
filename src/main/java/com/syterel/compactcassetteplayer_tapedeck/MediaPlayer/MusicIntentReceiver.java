/*
 * Turns system audio broadcasts into playback commands sent through PlaybackCommands.sendAction.
 * Becoming noisy pauses playback when auto-pause is on. A headset plug with state 1 sends a
 * plugged command when auto-play is on. Media-button presses map to toggle, next, previous, play,
 * pause or stop.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;

public class MusicIntentReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(
              AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

          // Pauses on noisy audio only while UserSettings.isAutoPause() is true; otherwise the
          // broadcast is ignored.
          if (UserSettings.isAutoPause()) {
              PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PAUSE_BECOMING_NOISY");
          }

      } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

          // The default of -1 means a missing extra, like an unplug (state 0), sends nothing.
          int state = intent.getIntExtra("state", -1);

          if(state == 1 && UserSettings.isAutoPlay()) {
              PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.HEADSET_PLUGGED");
          }

      } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

          // The intent is expected to carry a KeyEvent under EXTRA_KEY_EVENT.
          KeyEvent extra = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

          // Only the key-down event acts, so one press sends one command rather than a second on
          // release.
          if (extra.getAction() == KeyEvent.ACTION_DOWN) {

              switch (extra.getKeyCode()) {
                  // The single headset button is treated like play/pause and toggles playback. Key
                  // codes not listed here send nothing.
                  case KeyEvent.KEYCODE_HEADSETHOOK:
                  case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.TOGGLE_PLAYBACK");
                      break;
                  case KeyEvent.KEYCODE_MEDIA_NEXT:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.NEXT");
                      break;
                  case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PREV");
                      break;
                  case KeyEvent.KEYCODE_MEDIA_PLAY:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAY");
                      break;
                  case KeyEvent.KEYCODE_MEDIA_PAUSE:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PAUSE");
                      break;
                  case KeyEvent.KEYCODE_MEDIA_STOP:
                      PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.STOP");
                      break;
              }
          }

      }
  }

}
