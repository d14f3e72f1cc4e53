/*
 * Volume page with a drag-driven volume control and four toggles: boost to max, mute, equalizer
 * and bass boost. On view creation it registers itself in SharedRegistry, reads the music stream's
 * maximum, wires its listeners and restores each toggle from UserSettings with isLoading true,
 * which updates only the UI. Later clicks call the same apply methods with isLoading false, which
 * also changes audio state and saves the choice. The mute toggle is inverted: checked means sound
 * is on.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.Views.EQView;
import com.syterel.compactcassetteplayer_tapedeck.Views.VolumeView;
import com.syterel.compactcassetteplayer_tapedeck.effects.BassBoostEffect;
import com.syterel.compactcassetteplayer_tapedeck.effects.EqualizerEffect;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.TouchDragListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

public class VolumeFragment extends BaseFragment implements View.OnClickListener, TouchDragListener {
    Activity activity;
    private int initialVolume;
    private int limitedVolume;
    private int maxVolume;
    private ToggleButton maxToggle;
    private ToggleButton muteToggle;
    private ToggleButton eqToggle;
    private ToggleButton bassBoostToggle;
    View rootView;
    private VolumeView volumeView;
    private EQView eqView;

    /**
     * Called on every drag: if mute is saved as on, it unmutes playback and clears the saved flag,
     * so moving the volume always makes sound audible again.
     */
    private void syncMuteState() {
        if (UserSettings.isVolumeMute()) {
            applyMute(false, false);
        }
    }

    /**
     * Each effect panel is visible only when its effect reports created. INVISIBLE keeps the
     * layout space reserved, so the other controls do not shift.
     */
    private void updateLayoutVisibility() {
        BassBoostEffect bassBoost = App.getInstance().getBassBoost();
        ((LinearLayout) rootView.findViewById(R.id.lay_bb)).setVisibility(bassBoost.isCreated() ? View.VISIBLE : View.INVISIBLE);
        EqualizerEffect equalizer = App.getInstance().getEqualizer();
        ((LinearLayout) rootView.findViewById(R.id.lay_eq)).setVisibility(equalizer.isCreated() ? View.VISIBLE : View.INVISIBLE);
    }

    private void initViews() {
        try {
            SharedRegistry.setVolumeFragment(this);
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Truncated 80% of the stream maximum; a maximum of 15 gives 12.
            limitedVolume = (int) (maxVolume * 0.8f);

            volumeView = (VolumeView) rootView.findViewById(R.id.volume);
            volumeView.setVolumeChangedListener(this);
            // The control starts from the saved app volume, not from the system stream level.
            volumeView.setVolume(UserSettings.getVolume());

            maxToggle = (ToggleButton) rootView.findViewById(R.id.tgl_max);
            maxToggle.setOnClickListener(this);

            muteToggle = (ToggleButton) rootView.findViewById(R.id.tgl_mute);
            muteToggle.setOnClickListener(this);

            eqToggle = (ToggleButton) rootView.findViewById(R.id.tgl_eq);
            eqToggle.setOnClickListener(this);

            bassBoostToggle = (ToggleButton) rootView.findViewById(R.id.tgl_bb);
            bassBoostToggle.setOnClickListener(this);

            eqView = (EQView) rootView.findViewById(R.id.eq_view);
            eqView.setFragmentManager(getActivity().getSupportFragmentManager());

            // Loading mode only syncs the toggles and views with saved settings; nothing is
            // written to audio or settings here.
            applyVolume(UserSettings.isVolumeBoost(), true);
            applyMute(UserSettings.isVolumeMute(), true);
            applyEqualizer(UserSettings.isUseEq(), true);
            applyBassBoost(UserSettings.isUseBassBoost(), true);
            updateLayoutVisibility();
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    // Raises or lowers the music stream; with system volume control it jumps to fixed levels instead
    private void applyVolume(boolean enabled, boolean isLoading) {
        AudioManager audioManager;
        // While loading, only the toggle is updated.
        if (!isLoading) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (enabled) {
                if (UserSettings.isSetUpSystemVolume()) {
                    // Flag 0 changes the stream level without showing the system volume UI or
                    // playing a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                }
                else
                {
                    // Example: stream 8 of 15 becomes min(10.0, 15) = 10; stream 13 gives 16.25,
                    // which is capped at 15.
                    int raised = (int) Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.25, maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, raised, 0);
                }
            } else {
                if (UserSettings.isSetUpSystemVolume()) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, limitedVolume, 0);
                }
                else
                {
                    // Example: 10 becomes 8 and 8 becomes 6 after truncation. Because of
                    // truncation, raising then lowering need not return to the start level: 7 goes
                    // to 8, then to 6.
                    int lowered = (int) Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 1.25, 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lowered, 0);
                }
            }
            UserSettings.setVolumeBoost(enabled);
        }
        maxToggle.setChecked(enabled);
    }

    private void applyMute(boolean enabled, boolean isLoading) {
        try {
            if (!isLoading) {
                PlaybackCommands.setMute(enabled);
                UserSettings.setVolumeMute(enabled);
            }
            // The toggle shows the opposite of the mute flag. The volume view is redrawn after
            // each mute change.
            muteToggle.setChecked(!enabled);
            volumeView.invalidate();
        }
        catch (Exception e) {
            ErrorBox.show(e);
        }
    }
    private void applyEqualizer(boolean enabled, boolean isLoading) {
        try {
            if (!isLoading) {
                UserSettings.setUseEq(enabled);
                EqualizerEffect equalizer = App.getInstance().getEqualizer();
                // Enabled reapplies the held band levels. Disabled flattens first and then saves,
                // so the save happens after the flatten.
                if (enabled) {
                    equalizer.applyBandLevels();
                } else {
                    equalizer.flattenBandLevels();
                    equalizer.saveBandLevels();
                }
            }
            eqToggle.setChecked(enabled);
            // The EQ view is enabled or disabled together with its toggle, both while loading and
            // on click.
            eqView.setEnabled(enabled);
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }
    private void applyBassBoost(boolean enabled, boolean isLoading) {
        try {
            if (!isLoading) {
                UserSettings.setUseBassBoost(enabled);
                // The saved flag is written before the effect is switched, so an exception from
                // the effect still leaves the setting changed.
                App.getInstance().getBassBoost().setEnabled(enabled);
            }
            bassBoostToggle.setChecked(enabled);
            eqView.setBassBoostEnabled(enabled);
        }
        catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.page_volume, container, false);
        try {
            this.activity = getActivity();
            initViews();
        } catch (Exception e) {
            ErrorBox.show(e);
        }
        return rootView;
    }

    @Override
    public void onDrag(View view, float volume, float amp) {
        try {
            syncMuteState();
            PlaybackCommands.setVolume(amp);
            UserSettings.setVolume(volume);
        }
        catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        refresh();
    }

    @Override
    public void refresh() {
    }

    /**
     * The session id itself is not used. Only panel visibility and the EQ view are refreshed.
     * eqView is null if initViews never reached its assignment.
     */
    public void onSessionIdChanged(int sessionId) {
        try {
            updateLayoutVisibility();
            if (eqView != null) {
                eqView.refresh();
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // ToggleButton flips its checked state before calling the listener, so isChecked
            // already holds the new state.
            switch (view.getId()) {
                case R.id.tgl_bb:
                    applyBassBoost(bassBoostToggle.isChecked(), false);
                    break;
                case R.id.tgl_eq:
                    applyEqualizer(eqToggle.isChecked(), false);
                    break;
                default:
                    break;
                case R.id.tgl_max:
                    applyVolume(maxToggle.isChecked(), false);
                    break;
                case R.id.tgl_mute:
                    // Inverted: an unchecked mute toggle means mute on.
                    applyMute(!muteToggle.isChecked(), false);
                    break;
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    @Override
    public void onDestroy() {
        // volumeView is null if initViews failed before finding it.
        if (volumeView != null) {
            volumeView.release();
        }
        // Clears the registration made in initViews so it does not keep pointing at this fragment
        // after release.
        SharedRegistry.setVolumeFragment(null);
        super.onDestroy();
    }
}
