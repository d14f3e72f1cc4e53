/*
 * Drives the player screen: onCreateView inflates the layout, binds the controls and registers the
 * fragment with SharedRegistry, and onDestroyView releases bitmaps and unregisters it. Public
 * methods such as showSongInfo, onPlaybackStateChanged, updatePosition and setAudioSession push
 * song data, playback state and position into the cassette view, VU meter, music bar, labels and
 * play key. User input goes out as PlaybackCommands actions and UserSettings writes. The fwd/rwd
 * keys work as plain taps in onClick when UserSettings.isRewind is off; when it is on, onTouch
 * measures how long they are held and posts RewindRunnable on the handler. Album art is requested
 * through PlayerAlbumArtLoader only when the trimmed album name differs from lastArtKey.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.Views.BaseFragment;
import com.syterel.compactcassetteplayer_tapedeck.Views.CassetteView;
import com.syterel.compactcassetteplayer_tapedeck.Views.MusicBar;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.catalog.EntityHelper;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaybackCommands;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.preferences.RewindDirection;
import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemLongClickListener;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.VuMeterView;

public class PlayerFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ItemLongClickListener {
    View rootView;
    /**
     * PlayerAlbumArtLoader reads this for its content resolver, and onClick casts it to
     * ShowcaseActivity.
     */
    Activity activity;
    //region UI Instances
    ImageView albumCover;
    private VuMeterView vuMeter;
    private CassetteView cassetteView;
    private MusicBar musicBar;
    private ToggleButton shuffleToggle, repeatToggle;
    private TextView labelArtist, labelTrack, labelAlbum;
    private Button playKey, prevKey, nextKey, rwdKey, fwdKey;
    //endregion
    //region Fields
    private RewindDirection seekDirection = RewindDirection.Forward;
    private SongInfo songInfo;
    private PlaybackState state;
    /**
     * Album key of the last art request; loadAlbumArt does nothing while the new key equals it.
     */
    private String lastArtKey = "";
    //endregion
    //region Seek hold detection (Fwd / Rwd buttons)
    private long pressStartTime;
    private PlaybackState stateBeforeSeek; // state when the hold started
    /**
     * A release after 300 ms counts as a tap and skips the track; a release after 700 ms seeks to
     * the music bar position.
     */
    private final long tapThresholdMs = 500; // release sooner = fast skip
    /**
     * Because 250 is below 500, a press released between 250 and 499 ms has already sent REWIND
     * but is still treated as a tap.
     */
    private final long holdDelayMs = 250; // delay before switching to tape-wind
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so rewindRunnable
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single instance lets removeCallbacks cancel exactly the pending post from the last press.
     */
    private final Runnable rewindRunnable = new RewindRunnable(this);
    //endregion

    private void bindViews() {
        // cassetteView and vuMeter are null-checked here and wherever they are used. The other
        // views are dereferenced directly, so a layout without one of them throws, skips the rest
        // of the binding and shows the error.
        try {
            // This object will be hooked by the SharedRegistry
            SharedRegistry.setPlayerFragment(this);

            cassetteView = rootView.findViewById(R.id.cassette);
            if (cassetteView != null) cassetteView.setOnClickListener(this);
            vuMeter = (VuMeterView) rootView.findViewById(R.id.vumeter);
            if (vuMeter != null) ((View) vuMeter).setOnClickListener(this);
            musicBar = rootView.findViewById(R.id.music_bar);
            musicBar.setPositionChangeListener(this);
            // =================================================
            // Putting together controls
            // =================================================
            //region Album Art views
            albumCover = rootView.findViewById(R.id.img_album_cover);
            albumCover.setOnClickListener(this);
            rootView.findViewById(R.id.label_layout).setOnClickListener(this);
            //endregion
            //region Controls buttons
            playKey = (Button) rootView.findViewById(R.id.key_play);
            playKey.setOnClickListener(this);

            fwdKey = rootView.findViewById(R.id.key_fwd);
            // Both keys also get a click listener. onTouch acts only when rewind mode is on and
            // onClick only when it is off, so each press is handled by exactly one path.
            fwdKey.setOnTouchListener(this);
            fwdKey.setOnClickListener(this);

            rwdKey = rootView.findViewById(R.id.key_rwd);
            rwdKey.setOnTouchListener(this);
            rwdKey.setOnClickListener(this);

            prevKey = rootView.findViewById(R.id.key_prev);
            prevKey.setOnClickListener(this);
            nextKey = rootView.findViewById(R.id.key_next);
            nextKey.setOnClickListener(this);
            //endregion
            //region Info labels and toggle buttons
            shuffleToggle = rootView.findViewById(R.id.tgl_shuffle);
            shuffleToggle.setOnClickListener(this);
            repeatToggle = rootView.findViewById(R.id.tgl_repeat);
            repeatToggle.setOnClickListener(this);

            labelArtist = (TextView) rootView.findViewById(R.id.labelArtist);
            labelTrack = (TextView) rootView.findViewById(R.id.labelTrack);
            labelAlbum = (TextView) rootView.findViewById(R.id.labelAlbum);

            // The name label is only shown on tall enough screens
            View v = rootView.findViewById(R.id.name_label);
            if (v != null) {
                Point displaySize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                // getSize reports pixels, so the label is shown only when the display is at least
                // 870 pixels tall.
                v.setVisibility(displaySize.y >= 870 ? View.VISIBLE : View.GONE);
            }
            //endregion
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    //region Play / Stop key state
    private void setPlayKeyState(boolean on) {
        // Always passes playing=false, so the play key shows the plain stop image; only the
        // Playing branch of onPlaybackStateChanged uses the fired image.
        updatePlayKey(on, false);
    }

    //endregion
    //region Shuffle / Repeat modes
    private void setShuffleMode(boolean on, boolean sync) {
        // When sync is true (from refresh), only the toggle reflects the stored setting. When
        // false (from a user click), the mode is also sent to playback and saved.
        if (!sync) {
            PlaybackCommands.setShuffle(on);
            UserSettings.setShuffle(on);
        }
        shuffleToggle.setChecked(on);
    }

    private void setRepeatMode(boolean on, boolean sync) {
        if (!sync) {
            PlaybackCommands.setContinuous(on);
            UserSettings.setContinuous(on);
        }
        repeatToggle.setChecked(on);
    }

    //endregion
    //region Album art loading
    private void loadAlbumArt(SongInfo song) {
        // The key stays empty when album covers are off, the song is null or its album is null.
        // Trimming makes "Abc " and "Abc" the same key, so they need no new query.
        String key = "";
        if (UserSettings.isAlbumCovers() && song != null) {
            String album = song.getAlbum();
            if (album != null) key = album.trim();
        }
        if (!key.equals(lastArtKey)) {
            // An empty key shows the default song cover directly and starts no task.
            if (!key.isEmpty())
                new PlayerAlbumArtLoader(this, activity.getContentResolver()).execute(song);
            else {
                albumCover.setImageBitmap(null);
                albumCover.setImageDrawable(ImageUtils.getCoverSong());
            }
            // The key is recorded when the request starts, not when the loader finishes, so a
            // repeat call for the same album during loading starts no second task.
            lastArtKey = key;
        }
    }

    //endregion
    private void updatePlayKey(boolean on, boolean playing) {
        // When off, the play image is used; when on and playing, the fired stop image; when on and
        // not playing, the plain stop image.
        Drawable background =
                !on
                        ? ImageUtils.getThemeDrawable(activity.getTheme(), R.attr.attrKeyPlay)
                        : ImageUtils.getThemeDrawable(activity.getTheme(), playing ? R.attr.attrKeyStopFired : R.attr.attrKeyStop);
        // Clearing the old drawable's callback stops it from invalidating the button after it is
        // replaced.
        if (playKey.getBackground() != null) playKey.getBackground().setCallback(null);
        ImageUtils.setBackgroundCompat(playKey, background);
    }

    //region Visuals
    public void pauseVisuals() {
        try {
            if (cassetteView != null)
                cassetteView.pause();
            if (vuMeter != null)
                vuMeter.pause();
            if (musicBar != null) musicBar.pause();
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void resumeVisuals() {
        try {
            if (cassetteView != null)
                cassetteView.resume();
            if (vuMeter != null)
                vuMeter.resume();
            // The music bar resumes using the last state stored by onPlaybackStateChanged.
            if (musicBar != null) musicBar.resume(state);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    //endregion
    //region View data binding
    public void refreshCassetteLabel() {
        if (cassetteView != null) cassetteView.setCassetteLabel(songInfo);
    }

    public void refreshAlbumArt() {
        try {
            loadAlbumArt(songInfo);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void updateCassetteInfo() {
        try {
            CassetteInfo cassetteInfo = cassetteView.getCassetteInfo();
            // The tape is replaced unless the order is NeverReplace and a cassette is already set.
            // seekDirection chooses whether the next or the previous tape is resolved.
            if (UserSettings.getCassetteOrder() != CassetteOrder.NeverReplace || cassetteInfo == null) {
                cassetteInfo = seekDirection == RewindDirection.Forward ? EntityHelper.resolveTape(cassetteInfo) : EntityHelper.resolveTapeBackward(cassetteInfo);
                cassetteView.setCassetteInfo(cassetteInfo);
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public SongInfo getCurrentSong() {
        return songInfo;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        try {
            activity = getActivity();
            // Each new view starts with no song and the NotAssigned state until a song and state
            // are pushed in.
            setSongInfo(null);
            state = PlaybackState.NotAssigned;
            bindViews();
            ImageUtils.applyBackground(activity, rootView);
        } catch (Exception e) {
            ErrorBox.show(e);
        }
        return rootView;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        try {
            // The position is passed straight through as the seek target.
            PlaybackCommands.seekTo(position);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Syncs the shuffle and repeat toggles from the settings without sending playback
        // commands.
        refresh();
    }

    public void showSongInfo(SongInfo song) {
        try {
            // A null song clears songInfo but leaves the labels, cassette and art showing the
            // previous song.
            boolean songChanged = true;
            if (song == null) {
                setSongInfo(song);
            } else {
                // Songs are compared by id only, so a song with the same id but changed metadata
                // refreshes nothing.
                if (songInfo != null && songInfo.getId() == song.getId())
                    songChanged = false;
                if (songChanged) {
                    setSongInfo(song);
                    // Show it on the labels
                    if (labelArtist != null) labelArtist.setText(song.getArtist());
                    if (labelTrack != null) labelTrack.setText(song.getTitle());
                    if (labelAlbum != null) labelAlbum.setText(song.getAlbum());
                    musicBar.setDuration(song.getDuration());
                    // Show it on the cassette view
                    if (cassetteView != null) {
                        cassetteView.setCassetteLabel(song);
                        cassetteView.setMaxTimeLength(song.getDuration());
                        // This runs with the current seekDirection, so a song change after a
                        // backward skip resolves the tape backward.
                        updateCassetteInfo();
                    }
                    // Update album art
                    loadAlbumArt(song);
                }
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void setPreviousState(PlaybackState previousState) {
        // Overwrites the state saved on ACTION_DOWN, so the release in onTouch resumes or pauses
        // according to this value.
        stateBeforeSeek = previousState;
    }

    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        try {
            cassetteView.setCassetteInfo(cassetteInfo);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void setVisualizerType(VisualizerType vuMeterType) {
        try {
            // The choice is saved even when there is no VU meter to show it.
            UserSettings.setActiveVuMeter(vuMeterType);
            if (vuMeter != null) vuMeter.setType(vuMeterType);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            setShuffleMode(UserSettings.isShuffle(), true);
            setRepeatMode(UserSettings.isContinuous(), true);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void setAudioSession(int sessionId) {
        try {
            if (vuMeter != null) vuMeter.setSessionId(sessionId);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    public void onPlaybackStateChanged(PlaybackState state) {
        try {
            // The state is stored before the branches so that the play key in onClick and
            // resumeVisuals use it.
            this.state = state;
            if (state == PlaybackState.Playing) {
                if (cassetteView != null) {
                    cassetteView.play();
                }
                if (vuMeter != null)
                    vuMeter.start();
                musicBar.play();
                updatePlayKey(true, true);
            } else if (state != PlaybackState.Paused && state != PlaybackState.Stopped) {
                if (state == PlaybackState.Rewinding) {
                    if (cassetteView != null) {
                        cassetteView.startRewind(seekDirection);
                    }
                    musicBar.startRewind(seekDirection);
                    if (vuMeter != null)
                        vuMeter.stop();
                    // While winding, the key shows the plain stop image, on but not fired.
                    setPlayKeyState(true);
                }
            } else {
                if (cassetteView != null) {
                    cassetteView.stop();
                }
                if (vuMeter != null)
                    vuMeter.stop();
                musicBar.stop();
                setPlayKeyState(false);
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    //endregion
    //region Cassette position tracking callbacks
    public void updatePosition(int position) {
        try {
            musicBar.setPosition(position);
            if (cassetteView != null) {
                cassetteView.setCurrentTimePosition(position);
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    //endregion
    @Override
    public void onPause() {
        // The cassette id and side are saved only if a cassette is set. Otherwise the
        // stored values are left unchanged.
        super.onPause();
        if (cassetteView != null) {
            CassetteInfo info = cassetteView.getCassetteInfo();
            if (info != null) {
                UserSettings.setLastCassetteId(info.getId());
                UserSettings.setActiveSide(info.getKind());
            }
        }
    }

    //region Click handlers
    @Override
    public void onClick(View v) {
        try {
            // Pages are switched by index. The settings or playlist pager is asked to select its sub-page
            // first, when registered.
            switch (v.getId()) {
                // The VU meter selects settings sub-page 1 and the cassette selects sub-page 2.
                // Both then show page 0; the labels and cover show page 2.
                case R.id.vumeter:

                    if (SharedRegistry.getSettingsFragment() != null)
                        SharedRegistry.getSettingsFragment().selectPage(1);
                    ((ShowcaseActivity) activity).showPage(0);
                    break;

                case R.id.cassette:

                    if (SharedRegistry.getSettingsFragment() != null)
                        SharedRegistry.getSettingsFragment().selectPage(2);
                    ((ShowcaseActivity) activity).showPage(0);
                    break;

                case R.id.label_layout:
                case R.id.img_album_cover:

                    if (SharedRegistry.getPlaylistPagerFragment() != null)
                        SharedRegistry.getPlaylistPagerFragment().selectPage(0);
                    ((ShowcaseActivity) activity).showPage(2);
                    break;

                case R.id.tgl_shuffle:
                    setShuffleMode(shuffleToggle.isChecked(), false);
                    break;

                case R.id.tgl_repeat:
                    setRepeatMode(repeatToggle.isChecked(), false);
                    break;

                case R.id.key_play:

                    // Decided by the last reported state: every state other than Playing,
                    // including Rewinding, sends PLAY.
                    if (state == PlaybackState.Playing) PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PAUSE");
                    else PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAY");
                    break;

                case R.id.key_fwd:
                    // With rewind mode on, onTouch already handled the press, so the click is
                    // ignored here.
                    if (!UserSettings.isRewind()) {
                        seekDirection = RewindDirection.Forward;
                        PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.NEXT");
                    }
                    break;

                case R.id.key_rwd:
                    if (!UserSettings.isRewind()) {
                        seekDirection = RewindDirection.Backward;
                        PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PREV");
                    }
                    break;

                case R.id.key_prev:
                    ((ShowcaseActivity) activity).goToPreviousPage();
                    break;

                case R.id.key_next:
                    ((ShowcaseActivity) activity).goToNextPage();
                    break;
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            v.getId();
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With rewind mode off, touches are not handled here and the click path does the work.
        if (UserSettings.isRewind()) {
            if (cassetteView == null) return false;
            int action = event.getAction();
            switch (v.getId()) {
                case R.id.key_fwd:
                    // Without a current song, the press starts nothing.
                    if (getCurrentSong() == null) return false;
                    if (action == MotionEvent.ACTION_DOWN) {
                        seekDirection = RewindDirection.Forward;
                        pressStartTime = System.currentTimeMillis();
                        stateBeforeSeek = state;
                        // A press pauses at once, and after holdDelayMs the posted runnable sends
                        // REWIND. A release before then cancels it, so no winding starts.
                        PlaybackCommands.sendActionWithFlag("com.syterel.compactcassetteplayer_tapedeck.PAUSE", true);
                        handler.postDelayed(rewindRunnable, holdDelayMs);
                    } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {

                        // A press held 700 ms gives held = 700, which is not below 500, so it
                        // seeks instead of skipping.
                        long held = System.currentTimeMillis() - pressStartTime;
                        handler.removeCallbacks(rewindRunnable);
                        // Skip track (quick tap) or seek to stopped position (held)
                        if (held < tapThresholdMs) {
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.NEXT");
                        } else {
                            // Seeks to the position the music bar reached while winding.
                            PlaybackCommands.seekTo((int) musicBar.getPosition());
                        }
                        // Resume if was playing, otherwise pause
                        if (stateBeforeSeek == PlaybackState.Playing) {
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAY");
                        } else {
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PAUSE");
                        }
                    }
                    break;

                case R.id.key_rwd:
                    if (getCurrentSong() == null) return false;

                    // Same sequence as the forward key, but it winds backward and a tap sends
                    // PREV.
                    if (action == MotionEvent.ACTION_DOWN) {
                        seekDirection = RewindDirection.Backward;
                        pressStartTime = System.currentTimeMillis();
                        stateBeforeSeek = state;

                        PlaybackCommands.sendActionWithFlag("com.syterel.compactcassetteplayer_tapedeck.PAUSE", true);
                        handler.postDelayed(rewindRunnable, holdDelayMs);
                    } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {

                        long held = System.currentTimeMillis() - pressStartTime;
                        handler.removeCallbacks(rewindRunnable);

                        if (held < tapThresholdMs) {
                            // Short tap, skip to previous track
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PREV");
                        } else {
                            // Long press held, seek to stopped position
                            PlaybackCommands.seekTo((int) musicBar.getPosition());
                        }

                        // Resume if was playing, otherwise pause
                        if (stateBeforeSeek == PlaybackState.Playing) {
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PLAY");
                        } else {
                            PlaybackCommands.sendAction("com.syterel.compactcassetteplayer_tapedeck.PAUSE");
                        }
                    }
                    break;
            }
        }
        // Always returns false, so the click listener still fires; onClick ignores these keys in
        // rewind mode.
        return false;
    }

    //endregion
    //region Instance states
    @Override
    public void onDestroyView() {
        // Each release step sits inside the try, so a failure stops the later releases. The
        // unregister below runs even then.
        try {
            // Release drawables held by the view tree
            ImageUtils.releaseViewTree(rootView);
            // Release the album art bitmap
            if (albumCover != null)
                albumCover.setImageBitmap(null);
            // Release resources held by the visual views
            if (vuMeter != null) vuMeter.release();
            if (cassetteView != null) cassetteView.releaseBitmaps();
            if (musicBar != null) musicBar.releaseBitmaps();
            // Release the background of the fragment root layout
            ImageUtils.clearBackground(rootView);
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
        // Unhook SharedRegistry
        SharedRegistry.setPlayerFragment(null);
        // The super call comes last, after every view reference has been released.
        super.onDestroyView();
    }

    //endregion
}
