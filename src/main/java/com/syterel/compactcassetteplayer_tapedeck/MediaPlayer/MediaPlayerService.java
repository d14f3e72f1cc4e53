/*
 * Runs the tape-deck playback as an Android service whose commands all arrive as Intents through
 * onStartCommand. Commands are held in a queue until a playlist is known and while a track is
 * retrieving or preparing; otherwise each one is mapped by its action string to a playback method.
 * Every track change goes through startPlayback, which resets the shared MediaPlayer and prepares
 * it asynchronously. onPrepared then applies the state kept in pendingState, saves the track to
 * UserSettings and replays the queued commands. State changes go out through PlayerBroadcasts, and
 * audio focus, a separate rewind-sound player, notifications and pre-Lollipop lock-screen controls
 * follow the playback state.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers.AudioFocusHelper;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers.MediaButtonRegistrar;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers.RemoteClientRegistrar;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers.RemoteControlWrapper;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Helpers.ShuffleQueue;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.AudioFocusState;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.StartReason;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.ShowcaseActivity;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

/**
 * onFocusLost and onFocusGained are overrides, and this object is handed to AudioFocusHelper in
 * onCreate; the three MediaPlayer listener interfaces are attached to the main player in
 * initPlayer.
 */
public class MediaPlayerService extends Service
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, PlaybackListener {

    /**
     * Null until updateMediaButtons registers a client on pre-Lollipop devices with lock-screen
     * controls enabled; stopPlayback and updateMediaButtons set it back to null.
     */
    private RemoteControlWrapper mediaButtonClient;

    private StartReason startReason = StartReason.UserRequest;
    /**
     * These are static, so the player and current song belong to the class rather than one
     * instance; initPlayer creates mediaPlayer once and reuses it through reset until a full
     * releasePlayers sets it to null.
     */
    private static MediaPlayer mediaPlayer = null;
    private static MediaPlayer rewindPlayer = null;
    private static SongInfo currentSong = null;

    /**
     * Holds commands that arrived before a playlist was known or while a track was preparing;
     * drainIntentQueue replays them in arrival order.
     */
    private static LinkedList<Intent> intentQueue;
    /**
     * Music ids of songs prepared while shuffle is on, added in onPrepared and polled by
     * previousShuffledIndex.
     */
    private static ShuffleQueue shuffleQueue;
    private boolean shuffleEnabled;
    private boolean repeatEnabled;

    /**
     * Set by setPlaybackState to the state before the last change; play and pause use it to leave
     * Rewinding.
     */
    private PlaybackState playbackState;
    private PlaybackState previousState;
    /**
     * Set by startPlayback to the state onPrepared applies once asynchronous preparation ends.
     */
    private static PlaybackState pendingState;

    /**
     * Starts without focus; onCreate sets Focused directly below Froyo, where no AudioFocusHelper
     * is created.
     */
    private AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    AudioFocusHelper audioFocusHelper = null;
    /**
     * While true, setPlaybackState changes the state without broadcasting it; only the PAUSE
     * handler sets it, for the length of one pause call.
     */
    private boolean stateSilenced;

    private WifiManager.WifiLock wifiLock;
    private boolean wifiLockRequested = false;

    private NotificationManager notificationManager;
    /**
     * Fixed id, so each update replaces the same notification.
     */
    private final int notificationId = 1;
    /**
     * While null, updateNotification hands off to createNotification instead of notifying
     * directly.
     */
    private Notification.Builder notificationBuilder = null;

    /**
     * Player gain passed to MediaPlayer.setVolume, derived from the stored setting through
     * NumberUtils.linearToLogVolume; ducking uses a fixed 0.1 instead.
     */
    private float volume;
    private boolean resumeOnFocus = false;
    private boolean pendingSeek = false;
    private boolean pausedByCall = false;
    private long savedPosition = 0;
    private int savedTrackOrder = 0;

    private MusicIntentReceiver headsetReceiver;
    /**
     * True once a playlist is known, either at creation or after PLAYLIST_LOADED; until then every
     * other command is queued.
     */
    private boolean playlistPending = false;

    /**
     * Muting stores the current gain in volumeBeforeMute and sets volume to 0, so a SET_VOLUME
     * while muted changes what plays but not what unmuting restores.
     */
    private boolean muted = false;
    private float volumeBeforeMute = 0;

    //region initialization
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not restart a killed service with a null intent,
        // and dispatchIntent reads intent.getAction() without a null check.
        dispatchIntent(intent);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // Both states start at NotAssigned, which play and togglePlayback treat the same as
        // Stopped.
        playbackState = previousState = PlaybackState.NotAssigned;

        // Has to run before setupVolume, because setupVolume may mute, and setMuted saves the
        // current volume as the level to restore.
        loadSettings();

        // The static queues are recreated for each instance and cleared again in onDestroy.
        intentQueue = new LinkedList<Intent>();
        shuffleQueue = new ShuffleQueue();

        WifiManager wifiMgr = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "cassettePlayerLock");

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        setupVolume(audioManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            audioFocus = AudioFocusState.Focused;
        }

        // Target component for media-button intents used by the pre-Lollipop lock-screen controls.
        mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);

        headsetReceiver = new MusicIntentReceiver();
        // Listens for headset plug changes for the lifetime of the service.
        registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));

        // A playlist that is already loaded lets commands run at once instead of waiting for
        // PLAYLIST_LOADED.
        playlistPending = (PlaylistManager.getPlaylist() != null);
    }

    private void loadSettings() {
        this.shuffleEnabled = UserSettings.isShuffle();
        this.repeatEnabled = UserSettings.isContinuous();
        this.volume = NumberUtils.linearToLogVolume(UserSettings.getVolume());
    }
    //endregion

    //region volume
    private void setupVolume(AudioManager audioMgr) {
        // The system music stream is changed only when the user opted in: it is set to its maximum
        // with boost, otherwise to 80% truncated, so a maximum of 15 gives (int)12.0 = 12.
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (UserSettings.isSetUpSystemVolume()) {
            if (UserSettings.isVolumeBoost()) {
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            } else {
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume * 0.8f), 0); //80%
            }
        }

        // Muting here acts on the gain just loaded by loadSettings.
        if (UserSettings.isVolumeMute()) {
            setMuted(true);
        }
    }
    //endregion

    // Intents are queued until a playlist is loaded and no track is being prepared
    private void dispatchIntent(Intent intent) {
        // PLAYLIST_LOADED is never queued: it unlocks the queue and replays everything waiting in
        // it.
        if ("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_LOADED".equals(intent.getAction())) {
            playlistPending = true;
            drainIntentQueue();
        } else if (playbackState == PlaybackState.Retrieving || playbackState == PlaybackState.Preparing || !playlistPending) {
            enqueueIntent(intent);
        } else {
            handleAction(intent);
        }
    }

    private void enqueueIntent(Intent intent) {
        intentQueue.offerLast(intent);
    }

    private void drainIntentQueue() {
        Intent intent;
        // The count is fixed before the loop, so intents that dispatchIntent queues again during
        // the pass wait for the next drain instead of looping forever; three intents drained while
        // the state is still Preparing are each polled once and appended back.
        for (int i = 0, stop = intentQueue.size(); i < stop; i++) {
            intent = intentQueue.pollFirst();
            dispatchIntent(intent);
        }
    }

    private void handleAction(Intent intent) {
        // An intent with no action is ignored.
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.syterel.compactcassetteplayer_tapedeck.GET_STATE")) {
                broadcastState();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.GET_SESSION_ID")) {
                broadcastSessionId();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.GET_POSITION")) {
                broadcastPosition();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.SET_SHUFFLE")) {
                // Missing extras fall back to off for shuffle, on for continuous, -1 for track ids
                // and position, and 1 for volume.
                this.shuffleEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_SHUFFLE", false);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.SET_CONTINUOUS")) {
                this.repeatEnabled = intent.getBooleanExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_CONTINUOUS", true);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.PLAYLIST_UPDATED")) {
                onPlaylistUpdated();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.CHOOSE_TRACK")) {
                // chooseTrack needs both values, since it checks the music id against the song
                // found at that position.
                int order = intent.getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_ORDER_ID", -1);
                long musicId = intent.getLongExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_MUSIC_ID", -1);
                chooseTrack(order, musicId);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.SEEK_TO")) {
                // A missing position arrives as -1, which seekTo turns into 0.
                int positionMs = intent.getIntExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_POSITION", -1);
                seekTo(positionMs);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.PLAY")) {
                play();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.TOGGLE_PLAYBACK")) {
                togglePlayback();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.PAUSE")) {
                // A pause flagged do-not-notify (the press before a Fwd/Rwd tap or hold) is not
                // broadcast.
                stateSilenced = intent.getBooleanExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_DO_NOT_NOTIFY", false);
                pause();
                // Cleared straight away so later state changes are broadcast again.
                stateSilenced = false;
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.STOP")) {
                stop();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.PREV")) {
                restartOrPrevious();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.NEXT")) {
                skipToNext();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.REWIND")) {
                rewind();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.SET_VOLUME")) {
                float volume = intent.getFloatExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_VOLUME", 1);
                setVolume(volume);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.SET_VOLUME_MUTE")) {
                boolean mute = intent.getBooleanExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_VOLUME_MUTE", false);
                setMuted(mute);
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.PAUSE_BECOMING_NOISY")) {
                pauseForNoisy();
            } else if (action.equals("com.syterel.compactcassetteplayer_tapedeck.HEADSET_PLUGGED")) {
                // Plugging in a headset resumes only a paused track, not a stopped one.
                if (playbackState == PlaybackState.Paused) {
                    play();
                }
            }
        }
    }

    private void broadcastState() {
        PlayerBroadcasts.sendServiceState(this, playbackState);
        // Track info and position are sent only while a track is playing or paused, and only when
        // a current song is set.
        if ((playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) && currentSong != null) {
            PlayerBroadcasts.sendTrackInfo(this, currentSong);
            PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }

    private void broadcastSessionId() {
        // Before initPlayer has run there is no session to report; initPlayer sends the id when it
        // creates the player.
        if (mediaPlayer != null) {
            PlayerBroadcasts.sendSessionId(this, mediaPlayer.getAudioSessionId());
        }
    }

    private void broadcastPosition() {
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
            PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }

    private void onPlaylistUpdated() {
        // A changed playlist first pauses active playback, then loads the first entry of the new
        // list and starts it.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding) {
            pause();
        }
        if (playbackState == PlaybackState.Paused || playbackState == PlaybackState.Stopped || playbackState == PlaybackState.NotAssigned) {
            SongInfo track;
            SongList list = PlaylistManager.getPlaylist();
            // An empty or missing playlist leaves the current song as it was.
            if (list != null && list.size() > 0 && (track = list.get(0)) != null) {
                currentSong = track;
                requestFocus();
                startPlaying(track);
            }
        }
    }

    //region track methods
    private void chooseTrack(int trackOrderId, long trackMusicId) {
        // Both the position and the music id have to match, so a position that now holds a
        // different song is ignored.
        if (trackOrderId != -1) {
            SongInfo song = getSongAt(trackOrderId);
            if (song != null && song.getMusicId() == trackMusicId) {
                currentSong = song;
                // The chosen track is prepared but left paused.
                prepareAndPause(currentSong);
            }
        }
    }

    private void prepareAndPause(SongInfo song) {
        startPlayback(song, PlaybackState.Paused);
    }

    private void startPlaying(SongInfo song) {
        startPlayback(song, PlaybackState.Playing);
    }

    private void startPlayback(SongInfo song, PlaybackState pendingState) {
        // Kept in the static field for onPrepared; meanwhile the state passes through Stopped and
        // Preparing, set directly so neither one is broadcast.
        MediaPlayerService.pendingState = pendingState;
        this.playbackState = PlaybackState.Stopped;
        // A non-full release keeps the player for initPlayer to reset, and drops foreground mode
        // and the Wi-Fi lock.
        releasePlayers(false);
        try {
            initPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The data source is currentSong, and every caller sets currentSong to the song it
            // passes before calling.
            mediaPlayer.setDataSource(getApplicationContext(), currentSong.getUri());
            this.playbackState = PlaybackState.Preparing;
            createNotification(currentSong.getTitle() + " (" + getResources().getString(R.string.service_loading_mode) + ")");
            updateMediaButtons(song);
            // Preparation ends in onPrepared, or in onError if it fails.
            mediaPlayer.prepareAsync();
            updateWifiLock();
        } catch (IOException ex) {
            Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
            // An IOException leaves the deck Stopped, and that state is broadcast.
            setPlaybackState(PlaybackState.Stopped);
        }
    }

    private SongInfo getSongAt(int trackOrderId) {
        SongInfo result = null;
        SongList list = PlaylistManager.getPlaylist();
        // Negative or out-of-range positions, including -1, give null.
        if (list != null && trackOrderId >= 0 && trackOrderId < list.size()) {
            result = list.get(trackOrderId);
        }
        return result;
    }

    private int getOrderOf(SongInfo song) {
        // -1 for no song, which nextIndex and previousIndex treat as having no track to move from.
        return song != null ? song.getOrderId() : -1;
    }

    /**
     * Linear scan of the playlist; the first song with the id wins, and -1 means it is no longer
     * present.
     */
    private int findOrderById(long musicMediaId) {
        SongInfo song;
        SongList list = PlaylistManager.getPlaylist();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                song = list.get(i);
                if (song.getMusicId() == musicMediaId) {
                    return song.getOrderId();
                }
            }
        }
        return -1;
    }

    private int previousShuffledIndex() {
        int orderId = -1;
        int musicId, stop = shuffleQueue.size();
        int i = 0;
        boolean found = false;
        // Polls ids until it finds one that is not the current song and still exists in the
        // playlist. Each polled id is used up, so repeated Previous presses walk further back.
        // With a history of current, A, B, it skips current, returns A's order id and leaves B; an
        // empty or exhausted history gives -1.
        while (i < stop && !found) {
            musicId = shuffleQueue.poll();
            // The current song heads the history (onPrepared records it), so it is passed over.
            orderId = musicId == currentSong.getMusicId() ? -1 : findOrderById(musicId);
            found = (orderId != -1);
            i++;
        }
        return orderId;
    }

    private int nextIndex(int order) {
        int newId = -1;
        SongList list = PlaylistManager.getPlaylist();
        if (list != null && order != -1) {
            int size = list.size();
            if (size > 0) {
                // Shuffle picks any position, possibly the current one again; without shuffle,
                // repeat matters only at the last track, so with size 5 and order 4 the result is
                // 0 with repeat and -1 without.
                if (shuffleEnabled) {
                    newId = new Random().nextInt(size);
                } else if (order < size - 1) {
                    newId = order + 1;
                } else if (repeatEnabled) newId = 0;
            }
        }
        return newId;
    }

    private int previousIndex(int order) {
        int newId = -1;
        SongList list = PlaylistManager.getPlaylist();
        if (list != null && order != -1) {
            int size = list.size();
            if (size > 0) {
                if (shuffleEnabled) {
                    // In shuffle mode the history alone decides, ignoring both the order and
                    // repeat.
                    newId = previousShuffledIndex();
                    return newId;
                }
                // With order 0 and size 5, repeat wraps to 4; without repeat the result is -1 and
                // nothing changes.
                if (order != 0) newId = order - 1;
                else if (repeatEnabled)
                    newId = size - 1;
            }
        }
        return newId;
    }

    private int currentIndex() {
        return getOrderOf(currentSong);
    }

    private void play() {
        // Leaving a rewind first returns to the state recorded before it, so the branches below
        // act on that state.
        if (playbackState == PlaybackState.Rewinding) {
            pauseRewind();
            playbackState = previousState;
        }
        if (playbackState == PlaybackState.Stopped || playbackState == PlaybackState.NotAssigned) {
            // With no song chosen yet, the last track saved in UserSettings is restored if it
            // still matches.
            if (PlaylistManager.getPlaylist() != null && currentSong == null) {
                int savedOrder = UserSettings.getTrackOrderId();
                long savedMediaId = UserSettings.getTrackMusicId();
                if (savedOrder != -1 && savedMediaId != -1) {
                    // As in chooseTrack, a song that no longer matches the saved id is not loaded.
                    SongInfo song = getSongAt(savedOrder);
                    if (song != null && song.getMusicId() == savedMediaId) {
                        currentSong = song;
                        int savedPosition = UserSettings.getTrackPosition();
                        // Queued, so it runs once the track is prepared.
                        if (savedPosition > 0) {
                            enqueueIntent(new Intent("com.syterel.compactcassetteplayer_tapedeck.SEEK_TO").putExtra("com.syterel.compactcassetteplayer_tapedeck.KEY_TRACK_POSITION", savedPosition));
                        }
                    }
                }
            }
            // Focus is requested even when no song can be started.
            requestFocus();
            if (currentSong != null) {
                startPlaying(currentSong);
            }
        } else if (playbackState == PlaybackState.Paused) {
            // Resuming from pause does not prepare the track again; updatePlaybackVolume starts
            // the kept player if focus allows.
            requestFocus();
            createNotification(currentSong.getTitle() + " (" + getResources().getString(R.string.service_playing_mode) + ")");
            setPlaybackState(PlaybackState.Playing);
            updatePlaybackVolume();
            // Updates an existing lock-screen client, or registers one if none exists yet.
            if (mediaButtonClient != null) {
                mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_PLAYING);
            } else {
                updateMediaButtons(currentSong);
            }
        }
    }

    void skipToNext() {
        if (playbackState == PlaybackState.Rewinding) {
            pause();
        }
        // pause has already moved a rewind to Paused or Stopped, so only a playing or paused deck
        // changes track.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused || playbackState == PlaybackState.Rewinding) {
            int newIndex = nextIndex(currentIndex());
            if (newIndex != -1) {
                currentSong = getSongAt(newIndex);
                if (currentSong != null) {
                    requestFocus();
                    // Passing the current state keeps a paused deck paused on the new track and a
                    // playing one playing.
                    startPlayback(currentSong, playbackState);
                }
            }
        }
    }

    void skipToPrevious() {
        if (playbackState == PlaybackState.Rewinding) {
            pause();
        }
        // A stopped deck has no current position to step back from, so nothing happens.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
            int newIndex = previousIndex(currentIndex());
            if (newIndex != -1) {
                currentSong = getSongAt(newIndex);
                if (currentSong != null) {
                    requestFocus();
                    startPlayback(currentSong, playbackState);
                }
            }
        }
    }

    void restartOrPrevious() {
        if (playbackState == PlaybackState.Rewinding) {
            pause();
        }
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
            // More than ten seconds in, Previous restarts the track; otherwise it moves to the
            // previous one, so at 12000 ms it seeks to 0 and at 8000 ms it changes track.
            if (mediaPlayer.getCurrentPosition() > 10000) {
                mediaPlayer.seekTo(0);
                PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
            } else {
                skipToPrevious();
            }
        }
    }

    void seekTo(int position) {
        // Targets under ten seconds snap to the start: 9500 becomes 0, 10000 stays 10000, and the
        // missing-extra value -1 becomes 0.
        if (position < 10000) position = 0;
        // A rewind started with no track loaded (or after a player error) has no player to seek.
        if ((playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused || playbackState == PlaybackState.Rewinding) && mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            PlayerBroadcasts.sendTrackPosition(this, mediaPlayer.getCurrentPosition());
        }
    }

    void pauseForNoisy() {
        // Only active output is paused, with a short message shown to the user.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding) {
            Resources res = App.getInstance().getResources();
            String message = res.getString(R.string.auto_pause_message);
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            pause();
        }
    }

    void rewind() {
        // Playback is paused first, so the music and the rewind sound never play together.
        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding) {
            pause();
        }

        if (UserSettings.isRewindSoundFx()) {
            requestFocus();
            prepareRewindSound();
            // The effect plays at half the music gain, so a volume of 0.6 gives 0.3 on both
            // channels.
            rewindPlayer.setVolume(volume * 0.5f, volume * 0.5f);
            rewindPlayer.start();
        }

        // The state becomes Rewinding and is broadcast even when the sound effect is off.
        setPlaybackState(PlaybackState.Rewinding);
    }

    void pauseRewind() {
        if (rewindPlayer != null) rewindPlayer.pause();
    }

    void pause() {
        // Ending a rewind returns to Paused only if the deck was paused before it, otherwise to
        // Stopped.
        if (playbackState == PlaybackState.Rewinding) {
            pauseRewind();
            if (previousState == PlaybackState.Paused) {
                setPlaybackState(PlaybackState.Paused);
            } else
                setPlaybackState(PlaybackState.Stopped);
        } else if (playbackState == PlaybackState.Playing) {
            // The position is saved before pausing; the player object is kept while foreground
            // mode and the Wi-Fi lock are dropped.
            UserSettings.setTrackPosition(mediaPlayer.getCurrentPosition());
            setPlaybackState(PlaybackState.Paused);
            mediaPlayer.pause();
            releasePlayers(false);
            if (mediaButtonClient != null) {
                mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
        }
    }

    void stop() {
        stopPlayback(false);
    }

    void stopPlayback(boolean forceCleanFull) {
        // forceCleanFull tears down even when idle; otherwise only a playing, rewinding or paused
        // deck is stopped.
        if (forceCleanFull || playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding || playbackState == PlaybackState.Paused) {
            if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
                // The position is saved only when a track is loaded in the player.
                UserSettings.setTrackPosition(mediaPlayer.getCurrentPosition());
            }
            // Stopped is broadcast before teardown, and the state is then set to NotAssigned
            // directly without a broadcast.
            setPlaybackState(PlaybackState.Stopped);
            releasePlayers(true);
            releaseFocus();
            stopSelf();
            playbackState = PlaybackState.NotAssigned;
            if (mediaButtonClient != null) {
                mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_STOPPED);
                mediaButtonClient = null;
            }
        }
    }

    void togglePlayback() {
        // Playing or Rewinding pause; the idle states play.
        if (playbackState == PlaybackState.Paused || playbackState == PlaybackState.Stopped || playbackState == PlaybackState.NotAssigned) {
            play();
        } else pause();
    }

    private void updatePlaybackVolume() {
        // Without focus the player is paused while the state is left as it is; with a duckable
        // loss it plays at 0.1, otherwise at the user volume, and it is started if it is idle.
        if (audioFocus == AudioFocusState.NoFocusNoDuck) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        } else {
            if (audioFocus == AudioFocusState.NoFocusCanDuck) {
                mediaPlayer.setVolume(0.1f, 0.1f);
            } else {
                mediaPlayer.setVolume(volume, volume);
            }
            if (!mediaPlayer.isPlaying())
                mediaPlayer.start();
        }
    }

    private void setVolume(float newVolume) {
        // The new level is always stored but applied now only with full focus; while ducked it
        // takes effect when focus returns and updatePlaybackVolume runs.
        volume = newVolume;
        if (audioFocus == AudioFocusState.Focused) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        }
    }

    private void setMuted(boolean mute) {
        if (mute) {
            // Muting twice keeps the level saved the first time, and unmuting an unmuted deck does
            // nothing.
            if (!muted) {
                muted = true;
                volumeBeforeMute = volume;
                setVolume(0.0f);
            }
        } else {
            if (muted) {
                setVolume(volumeBeforeMute);
                muted = false;
            }
        }
    }

    private void updateWifiLock() {
        // The lock is acquired only while wifiLockRequested is true; otherwise it is dropped if
        // held.
        if (wifiLockRequested) {
            wifiLock.acquire();
        } else if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
    //endregion

    //region media player helper
    void initPlayer() {
        // The first call creates the player, binds its listeners and attaches the equalizer and
        // bass boost to its audio session; later calls only reset it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            App.getInstance().getEqualizer().create(mediaPlayer.getAudioSessionId());
            App.getInstance().getBassBoost().create(mediaPlayer.getAudioSessionId());
            // Listeners learn the new session id as soon as the player exists.
            broadcastSessionId();
        } else mediaPlayer.reset();
    }

    /**
     * A non-full release keeps both players. A full one destroys them and frees the effects, but
     * only while the main player still exists, so a second full release does not free them twice.
     */
    void releasePlayers(boolean full) {
        // Foreground mode and its notification are removed on every call, full or not.
        stopForeground(true);
        if (full) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                App.getInstance().getEqualizer().release();
                App.getInstance().getBassBoost().release();
            }

            if (rewindPlayer != null) {
                rewindPlayer.reset();
                rewindPlayer.release();
                rewindPlayer = null;
            }
        }

        // The Wi-Fi lock is dropped on every call, full or not.
        if (wifiLock.isHeld()) wifiLock.release();
    }

    void prepareRewindSound() {
        // Built and prepared synchronously from the asset once; later rewinds only seek back to
        // the start.
        if (rewindPlayer == null) {
            rewindPlayer = new MediaPlayer();
            rewindPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            try {
                AssetFileDescriptor afd = getAssets().openFd("rewind_sound_fx_low.mp3");
                rewindPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                rewindPlayer.prepare();
            } catch (Exception ex) {
                // A failure while loading is only printed.
                ex.printStackTrace();
            }
        } else rewindPlayer.seekTo(0);
    }
    //endregion

    //region audioFocus
    void requestFocus() {
        // Focus is requested only when not already held; on devices with no helper the state was
        // set to Focused at creation.
        if ((audioFocus != AudioFocusState.Focused) && (audioFocusHelper != null) && audioFocusHelper.requestFocus())
            audioFocus = AudioFocusState.Focused;
    }

    void releaseFocus() {
        // The state drops to NoFocusNoDuck only if the helper reports success.
        if ((audioFocus == AudioFocusState.Focused) && (audioFocusHelper != null) && audioFocusHelper.releaseFocus())
            audioFocus = AudioFocusState.NoFocusNoDuck;
    }

    /**
     * Another app took focus: this one may duck, or otherwise must go quiet.
     */
    @Override
    public void onFocusLost(boolean canDuck) {
        // Only a player that is playing is adjusted now; a paused one picks up the new focus when
        // play calls updatePlaybackVolume.
        audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            updatePlaybackVolume();
        }
    }

    @Override
    public void onFocusGained() {
        audioFocus = AudioFocusState.Focused;

        // Regaining focus restores the full volume, and restarts a player paused by the loss only
        // while the state is still Playing.
        if (playbackState == PlaybackState.Playing)
            updatePlaybackVolume();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients control the service only through intents.
        return null;
    }
    //endregion

    //region media player listeners
    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a track the next position starts playing, which in shuffle may be the same
        // track.
        int newIndex = nextIndex(currentIndex());
        if (newIndex != -1) {
            currentSong = getSongAt(newIndex);
            if (currentSong != null) {
                startPlaying(currentSong);
            }
        } else {
            // Reaching the end without repeat stops the service completely; the finished song is
            // saved at its start, so Play brings it back from the beginning.
            stop();
            UserSettings.setTrackPosition(0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Nothing is applied while Rewinding, including the queue drain.
        if (playbackState != PlaybackState.Rewinding) {
            if (currentSong != null)
                if (shuffleEnabled) shuffleQueue.addMusicId(currentSong.getMusicId());

            PlayerBroadcasts.sendTrackInfo(this, currentSong);
            PlayerBroadcasts.sendTrackPosition(this, 0);

            // The prepared track is saved as the one to restore at position 0; a queued SEEK_TO
            // may then move it.
            UserSettings.setTrackMusicId(currentSong.getMusicId());
            UserSettings.setTrackOrderId(currentSong.getOrderId());
            UserSettings.setTrackPosition(0);

            // Applies the Playing or Paused choice made in startPlayback, and broadcasts it.
            setPlaybackState(pendingState);

            if (playbackState == PlaybackState.Playing) {
                updateNotification(currentSong.getTitle() + " (" + getResources().getString(R.string.service_playing_mode) + ")");
                updatePlaybackVolume();
                if (mediaButtonClient != null) {
                    mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_PLAYING);
                }
            } else if (playbackState == PlaybackState.Paused) {
                // A paused track keeps its player, with foreground mode and the Wi-Fi lock
                // dropped.
                releasePlayers(false);
            }

            // Replays the commands held during preparation, such as the saved-position seek queued
            // by play.
            drainIntentQueue();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "Media player error! Resetting.", Toast.LENGTH_SHORT).show();
        Log.e("MediaPlayerService", "Error: what=" + what + ", extra=" + extra);
        // A full release sets the shared player to null, so the next track creates a new player
        // with fresh effects.
        setPlaybackState(PlaybackState.Stopped);
        releasePlayers(true);
        releaseFocus();

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }
    //endregion

    public void setPlaybackState(PlaybackState state) {
        // Records the outgoing state so pause and play can return to it after a rewind.
        previousState = playbackState;
        playbackState = state;

        // Skipped only during a silenced PAUSE.
        if (!stateSilenced) {
            PlayerBroadcasts.sendServiceState(this, playbackState);
        }
    }

    //region notifications
    void createNotification(String songName) {
        if (UserSettings.isUseNotifications())
            new MediaNotificationTask(this, notificationBuilder, this.notificationId, currentSong).execute(songName);
    }

    private void updateNotification(String songName) {
        if (UserSettings.isUseNotifications()) {
            if (notificationBuilder == null) {
                createNotification(songName);
            } else {
                Intent notificationIntent = new Intent(this, ShowcaseActivity.class);
                // FLAG_UPDATE_CURRENT lets an existing PendingIntent for the activity take the new
                // intent's extras.
                PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentText(songName).setContentIntent(intent);
                notificationManager.notify(notificationId, buildNotification(notificationBuilder));
            }
        }
    }

    private Notification buildNotification(Notification.Builder builder) {
        Notification notification;
        // getNotification is used below Jelly Bean, where Builder.build is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        return notification;
    }
    //endregion

    //region media button
    private void updateMediaButtons(SongInfo song) {
        // Returns at once on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;

        if (UserSettings.isLockScreenControls()) {
            MediaButtonRegistrar.register(audioManager, mediaButtonReceiver);
            // The client is created and registered once and then reused, while the media-button
            // receiver is registered again on each call.
            if (mediaButtonClient == null) {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);
                PendingIntent pendingMediaIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                mediaButtonClient = new RemoteControlWrapper(pendingMediaIntent);
                RemoteClientRegistrar.register(audioManager, mediaButtonClient);
            }
            // Reports Playing on each track change; play, pause and stopPlayback update the state
            // after that.
            mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_PLAYING);
            mediaButtonClient.setTransportFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                            | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                            | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                            | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
            mediaButtonClient.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, song.getAlbumArtist())
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration())
                    .apply();
        } else {
            // Turning the setting off marks an existing client stopped and drops it.
            if (mediaButtonClient != null) {
                mediaButtonClient.setState(RemoteControlClient.PLAYSTATE_STOPPED);
                mediaButtonClient = null;
            }
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // The final Stopped state is broadcast before the players and focus are released.
        setPlaybackState(PlaybackState.Stopped);
        releasePlayers(true);
        releaseFocus();
        // Registered once in onCreate, so it is unregistered once here.
        unregisterReceiver(headsetReceiver);
        // The session is held in a static field of MediaNotificationTask, so it is released and
        // cleared here.
        if (MediaNotificationTask.mediaSession != null) {
            MediaNotificationTask.mediaSession.release();
            MediaNotificationTask.mediaSession = null;
        }
        // The static queues are emptied and nulled, matching their recreation in onCreate.
        if (shuffleQueue != null) {
            shuffleQueue.clear();
            shuffleQueue = null;
        }
        if (intentQueue != null) {
            intentQueue.clear();
            intentQueue = null;
        }
        notificationBuilder = null;
        notificationManager = null;
        // currentSong is static, so it is cleared for the next service instance.
        currentSong = null;
        mediaButtonReceiver = null;
        audioManager = null;
    }
}
