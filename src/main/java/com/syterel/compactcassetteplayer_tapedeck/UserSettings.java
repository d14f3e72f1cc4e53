/*
 * Keeps the user's preferences in one private SharedPreferences file named UserSettings and
 * exposes each one through static getters and setters. Most settings pair a cached field with a
 * Loaded flag: the first get reads the key or its default once, later gets return the cache, and
 * each set fills the cache and then commits synchronously. initialize() must run before any
 * accessor touches preferences, because the field is null until then. Enum settings are stored as
 * ordinals and range-checked on load. Animation-quality changes are pushed to registered
 * listeners, and isNewAppWindow tracks a 30-day window after each new version code.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteKind;
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;

import java.util.ArrayList;
import java.util.Date;

public class UserSettings {

    /**
     * Fallbacks for enum settings whose stored ordinal is absent or out of range. All but
     * defaultTheme are also the values resetToDefaults writes back.
     */
    private static final Theme defaultTheme = Theme.Beige;
    private static final VisualizerType defaultVuMeter = VisualizerType.LEDGreen;
    private static final AnimationQuality defaultAnimationQuality = AnimationQuality.Mid;
    private static final CassetteOrder defaultCassetteOrder = CassetteOrder.Randomly;
    private static final FolderEntity defaultLabelWriting = FolderEntity.ArtistAndYear;

    private static boolean loadingCountLoaded;
    private static long loadingCount;
    public static long getLoadingCount()
    {
        // The flag makes the preference lookup happen at most once while the class stays loaded,
        // unless a setter has already filled the cache.
        if(!loadingCountLoaded)
        {
            // A count that was never written reads as 0.
            loadingCount = preferences.getLong("LoadingCount", 0);
            loadingCountLoaded = true;
        }
        return loadingCount;
    }
    public static void setLoadingCount(long value)
    {
        // The cache is set before commit(), which writes on the calling thread and whose boolean
        // result is ignored. The getter therefore returns the new value at once, without reading
        // the preference again.
        loadingCount = value; loadingCountLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("LoadingCount", value);
        editor.commit();
    }

    /**
     * Value isRated returns while the Rated key has never been written.
     */
    private static boolean ratedDefault = false;
    private static boolean ratedLoaded;
    private static boolean rated;
    public static boolean isRated()
    {
        if(!ratedLoaded)
        {
            rated = preferences.getBoolean("Rated", ratedDefault);
            ratedLoaded = true;
        }
        return rated;
    }
    public static void setRated(boolean value)
    {
        rated = value; ratedLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Rated", value);
        editor.commit();
    }

    private static boolean trackOrderIdLoaded;
    private static int trackOrderId;
    public static int getTrackOrderId()
    {
        if(!trackOrderIdLoaded)
        {
            // Returns -1 until a track order id has been stored.
            trackOrderId = preferences.getInt("TrackOrderId", -1);
            trackOrderIdLoaded = true;
        }
        return trackOrderId;
    }
    public static void setTrackOrderId(int value)
    {
        trackOrderId = value; trackOrderIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackOrderId", value);
        editor.commit();
    }

    private static boolean trackMusicIdLoaded;
    private static long trackMusicId;
    public static long getTrackMusicId()
    {
        if(!trackMusicIdLoaded)
        {
            // Returns -1 until a track music id has been stored, the same sentinel that
            // getTrackOrderId uses.
            trackMusicId = preferences.getLong("TrackMusicId", -1);
            trackMusicIdLoaded = true;
        }
        return trackMusicId;
    }
    public static void setTrackMusicId(long value)
    {
        trackMusicId = value; trackMusicIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("TrackMusicId", value);
        editor.commit();
    }

    private static boolean trackPositionLoaded;
    private static int trackPosition;
    public static int getTrackPosition()
    {
        if(!trackPositionLoaded)
        {
            // A missing position reads as 0.
            trackPosition = preferences.getInt("TrackPosition", 0);
            trackPositionLoaded = true;
        }
        return trackPosition;
    }
    public static void setTrackPosition(int value)
    {
        trackPosition = value; trackPositionLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TrackPosition", value);
        editor.commit();
    }

    private static boolean volumeLoaded;
    private static float volume;
    public static float getVolume()
    {
        if(!volumeLoaded)
        {
            // The 0.7f default is the same value resetToDefaults restores, so a fresh install and
            // a reset start at the same volume.
            volume = preferences.getFloat("Volume", 0.7f);
            volumeLoaded = true;
        }
        return volume;
    }
    public static void setVolume(float value)
    {
        volume = value; volumeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("Volume", value);
        editor.commit();
    }

    private static boolean pageLoaded;
    private static int page;
    /**
     * Writes the Page key; resetToDefaults sets it to 1.
     */
    public static void setPage(int value)
    {
        page = value; pageLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Page", value);
        editor.commit();
    }

    private static boolean pageSettingsLoaded;
    private static int pageSettings;
    public static int getPageSettings()
    {
        if(!pageSettingsLoaded)
        {
            // The default of 3 matches what resetToDefaults writes.
            pageSettings = preferences.getInt("PageSettings", 3);
            pageSettingsLoaded = true;
        }
        return pageSettings;
    }
    public static void setPageSettings(int value)
    {
        pageSettings = value; pageSettingsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PageSettings", value);
        editor.commit();
    }

    private static boolean pagePlaylistLoaded;
    private static int pagePlaylist;
    public static int getPagePlaylist()
    {
        if(!pagePlaylistLoaded)
        {
            // A missing playlist page reads as 0, which is also the reset value.
            pagePlaylist = preferences.getInt("PagePlaylist", 0);
            pagePlaylistLoaded = true;
        }
        return pagePlaylist;
    }
    public static void setPagePlaylist(int value)
    {
        pagePlaylist = value; pagePlaylistLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PagePlaylist", value);
        editor.commit();
    }

    private static boolean lastCassetteIdLoaded;
    private static int lastCassetteId;
    public static int getLastCassetteId()
    {
        if(!lastCassetteIdLoaded)
        {
            // Defaults to 0 when no cassette id has been saved.
            lastCassetteId = preferences.getInt("LastCassetteId", 0);
            lastCassetteIdLoaded = true;
        }
        return lastCassetteId;
    }
    public static void setLastCassetteId(int value)
    {
        lastCassetteId = value; lastCassetteIdLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LastCassetteId", value);
        editor.commit();
    }

    private static boolean activeSideLoaded;
    private static CassetteKind activeSide;
    // The stored side is not read back; playback always starts on side A.
    public static CassetteKind getActiveSide()
    {
        activeSide = CassetteKind.A;
        return activeSide;
    }
    public static void setActiveSide(CassetteKind value)
    {
        // Saved as the enum ordinal, so reordering the CassetteKind constants would change what an
        // already stored value means.
        activeSide = value; activeSideLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ActiveSide", value.ordinal());
        editor.commit();
    }

    private static boolean activeVuMeterLoaded;
    private static VisualizerType activeVuMeter;
    public static VisualizerType getActiveVuMeter()
    {
        if(!activeVuMeterLoaded)
        {
            // The default ordinal doubles as the getInt fallback, so a missing key and an
            // out-of-range key both end at LEDGreen.
            int activeVuMeterInt = preferences.getInt("ActiveVUMeter", defaultVuMeter.ordinal());
            // The check keeps values() from being indexed out of bounds. For example, a stored -1,
            // or any number at least values().length, loads as LEDGreen.
            if((activeVuMeterInt<0) || (activeVuMeterInt>=VisualizerType.values().length)) activeVuMeterInt = defaultVuMeter.ordinal();
            activeVuMeter = VisualizerType.values()[activeVuMeterInt];
            activeVuMeterLoaded = true;
        }
        return activeVuMeter;
    }
    public static void setActiveVuMeter(VisualizerType value)
    {
        activeVuMeter = value; activeVuMeterLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ActiveVUMeter", value.ordinal());
        editor.commit();
    }

    //<THEME>
    private static boolean themeLoaded;
    private static Theme theme;
    public static Theme getTheme()
    {
        // themeInt starts at the default ordinal so that getInt falls back to Beige when the key
        // is absent.
        int themeInt = defaultTheme.ordinal();
        if(!themeLoaded)
        {
            themeInt = preferences.getInt("Theme", themeInt);
            // An ordinal outside Theme's range, such as -1, falls back to Beige instead of
            // throwing ArrayIndexOutOfBoundsException.
            if ((themeInt < 0) || (themeInt >= Theme.values().length))
            {
                themeInt = defaultTheme.ordinal();
            }
            theme = Theme.values()[themeInt];
            themeLoaded = true;
        }
        return theme;
    }
    public static void setTheme(Theme value)
    {
        theme = value; themeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Theme", value.ordinal());
        editor.commit();
    }
    public static int getThemeResId()
    {
        int theme = R.style.BeigeTheme;
        // The default label shares the Beige case, so any Theme constant without its own case
        // falls through to BeigeTheme.
        switch(getTheme()) {
            default:
            case Beige:     theme = R.style.BeigeTheme; break;
            case Dark:      theme= R.style.DarkTheme; break;
            case Carbon:    theme = R.style.CarbonTheme; break;
            case Gunmetal:  theme = R.style.GunmetalTheme; break;
        }
        return theme;
    }
    public static int getDialogThemeResId()
    {
        int theme = R.style.BeigeDialogTheme;
        // Same mapping as getThemeResId but to the dialog styles, and it uses the same
        // fall-through to Beige for unlisted constants.
        switch(getTheme()) {
            default:
            case Beige:     theme = R.style.BeigeDialogTheme; break;
            case Dark:      theme= R.style.DarkDialogTheme; break;
            case Carbon:    theme = R.style.CarbonDialogTheme; break;
            case Gunmetal:  theme = R.style.GunmetalDialogTheme; break;
        }
        return theme;
    }
    //</THEME>

    private static boolean shuffleDefault = false;
    private static boolean shuffleLoaded;
    private static boolean shuffle;
    public static boolean isShuffle()
    {
        if(!shuffleLoaded)
        {
            // Shuffle is off until the key has been written.
            shuffle = preferences.getBoolean("Shuffle", shuffleDefault);
            shuffleLoaded = true;
        }
        return shuffle;
    }
    public static void setShuffle(boolean value)
    {
        shuffle = value; shuffleLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Shuffle", value);
        editor.commit();
    }

    private static boolean continuousLoaded;
    private static boolean continuous;
    public static boolean isContinuous()
    {
        if(!continuousLoaded)
        {
            // Continuous playback is on when the key is absent, and resetToDefaults restores it to
            // on.
            continuous = preferences.getBoolean("Continuous", true);
            continuousLoaded = true;
        }
        return continuous;
    }
    public static void setContinuous(boolean value)
    {
        continuous = value; continuousLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Continuous", value);
        editor.commit();
    }

    //<ANIMATION>
    private static boolean animationQualityLoaded;
    private static AnimationQuality animationQuality;
    /**
     * Listeners in registration order. The list is created on the first add and stays null until
     * then, which is why every use checks for null.
     */
    private static ArrayList<AnimationQualityListener> animationListeners;
    public static AnimationQuality getAnimationQuality()
    {
        int animationQualityInt = defaultAnimationQuality.ordinal();
        if(!animationQualityLoaded)
        {
            // Same ordinal load and range check as the theme, falling back to Mid.
            animationQualityInt = preferences.getInt("AnimationQuality", animationQualityInt);
            if ((animationQualityInt < 0) || (animationQualityInt >= AnimationQuality.values().length))
            {
                animationQualityInt = defaultAnimationQuality.ordinal();
            }
            animationQuality = AnimationQuality.values()[animationQualityInt];
            animationQualityLoaded = true;
        }
        return animationQuality;
    }
    public static void setAnimationQuality(AnimationQuality value)
    {
        // The previous cache is null if the quality was never read or set. In that case
        // value.equals(null) is false, so the first set always notifies. For example, with Mid
        // stored but never read, setAnimationQuality(Mid) still fires every listener.
        AnimationQuality oldAnimationQuality = animationQuality;
        animationQuality = value; animationQualityLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AnimationQuality", value.ordinal());
        editor.commit();
        // Listeners run synchronously after the commit, so a listener that calls
        // getAnimationQuality already sees the new value.
        if(!animationQuality.equals(oldAnimationQuality)) onAnimationQualityChanged();
    }
    public static void addAnimationQualityListener(AnimationQualityListener listener)
    {
        // There is no duplicate check: a listener added twice is called twice for each change.
        if(animationListeners == null) animationListeners = new ArrayList<AnimationQualityListener>();
        animationListeners.add(listener);
    }
    public static void removeAnimationQualityListener(AnimationQualityListener listener)
    {
        // ArrayList.remove drops only the first equal entry, so one remove undoes one add.
        if(animationListeners != null) animationListeners.remove(listener);
    }
    private static void onAnimationQualityChanged()
    {
        // A listener must not add or remove listeners inside its callback, because the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        if(animationListeners != null) for(AnimationQualityListener listener: animationListeners) listener.onAnimationQualityChanged(animationQuality);
    }
    //</ANIMATION>

    public static void resetToDefaults() {
        // Each setter commits on its own, so a reset makes one synchronous write per setting, and
        // setAnimationQuality notifies listeners if the quality differs. The theme, rating,
        // loading count, track ids and position, last cassette, active side, bass boost level, EQ
        // preset and EQ bands are left unchanged.
        setPage(1);
        setPagePlaylist(0);
        setPageSettings(3);
        setVolume(0.7f);
        setVolumeBoost(false);
        setVolumeMute(false);
        setUseEq(false);
        setUseBassBoost(false);
        setShuffle(false);
        setContinuous(true);
        setUseNotifications(true);
        setRewind(true);
        setRewindSoundFx(true);
        setSwitchSides(true);
        setAnimationQuality(defaultAnimationQuality);
        setActiveVuMeter(defaultVuMeter);
        setAutoPause(true);
        setAutoPlay(true);
        setLockScreenControls(true);
        setNotificationControls(true);
        setKeepScreenOn(false);
        setSetUpSystemVolume(false);
        setCassetteOrder(defaultCassetteOrder);
        setAlbumCovers(true);
        setLabelWritings(defaultLabelWriting);
    }

    //<PLAYER>
    private static boolean volumeBoostLoaded;
    private static boolean volumeBoost;
    public static boolean isVolumeBoost()
    {
        if(!volumeBoostLoaded)
        {
            // Boost is off unless it has been enabled before.
            volumeBoost = preferences.getBoolean("VolumeBoost", false);
            volumeBoostLoaded = true;
        }
        return volumeBoost;
    }
    public static void setVolumeBoost(boolean value)
    {
        volumeBoost = value; volumeBoostLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VolumeBoost", value);
        editor.commit();
    }

    private static boolean volumeMuteLoaded;
    private static boolean volumeMute;
    public static boolean isVolumeMute()
    {
        if(!volumeMuteLoaded)
        {
            // Mute is off when the key is absent.
            volumeMute = preferences.getBoolean("VolumeMute", false);
            volumeMuteLoaded = true;
        }
        return volumeMute;
    }
    public static void setVolumeMute(boolean value)
    {
        volumeMute = value; volumeMuteLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VolumeMute", value);
        editor.commit();
    }

    private static boolean cassetteOrderLoaded;
    private static CassetteOrder cassetteOrder;
    public static CassetteOrder getCassetteOrder()
    {
        // Same pattern as getTheme: the default ordinal is the getInt fallback, and out-of-range
        // values become Randomly.
        int cassetteOrderInt = defaultCassetteOrder.ordinal();
        if(!cassetteOrderLoaded)
        {
            cassetteOrderInt = preferences.getInt("CassetteOrder", cassetteOrderInt);
            if ((cassetteOrderInt < 0) || (cassetteOrderInt >= CassetteOrder.values().length))
            {
                cassetteOrderInt = defaultCassetteOrder.ordinal();
            }
            cassetteOrder = CassetteOrder.values()[cassetteOrderInt];
            cassetteOrderLoaded = true;
        }
        return cassetteOrder;
    }
    public static void setCassetteOrder(CassetteOrder value)
    {
        cassetteOrder = value; cassetteOrderLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CassetteOrder", value.ordinal());
        editor.commit();
    }

    private static boolean labelWritingsLoaded;
    private static FolderEntity labelWritings;
    public static FolderEntity getLabelWritings()
    {
        int labelWritingsInt = defaultLabelWriting.ordinal();
        if(!labelWritingsLoaded)
        {
            // A missing or out-of-range ordinal loads as ArtistAndYear.
            labelWritingsInt = preferences.getInt("LabelWritings", labelWritingsInt);
            if ((labelWritingsInt < 0) || (labelWritingsInt >= FolderEntity.values().length))
            {
                labelWritingsInt = defaultLabelWriting.ordinal();
            }
            labelWritings = FolderEntity.values()[labelWritingsInt];
            labelWritingsLoaded = true;
        }
        return labelWritings;
    }
    public static void setLabelWritings(FolderEntity value)
    {
        labelWritings = value; labelWritingsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LabelWritings", value.ordinal());
        editor.commit();
    }

    private static boolean albumCoversLoaded;
    private static boolean albumCovers;
    public static boolean isAlbumCovers()
    {
        if(!albumCoversLoaded)
        {
            // Album covers are shown by default.
            albumCovers = preferences.getBoolean("AlbumCovers", true);
            albumCoversLoaded = true;
        }
        return albumCovers;
    }
    public static void setAlbumCovers(boolean value)
    {
        albumCovers = value; albumCoversLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AlbumCovers", value);
        editor.commit();
    }

    private static boolean autoPauseLoaded;
    private static boolean autoPause;
    public static boolean isAutoPause()
    {
        if(!autoPauseLoaded)
        {
            // Auto-pause is on when the key has never been written, which matches the reset value.
            autoPause = preferences.getBoolean("AutoPause", true);
            autoPauseLoaded = true;
        }
        return autoPause;
    }
    public static void setAutoPause(boolean value)
    {
        autoPause = value; autoPauseLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AutoPause", value);
        editor.commit();
    }

    //<Notifications>
    private static boolean useNotificationsLoaded;
    private static boolean useNotifications;
    public static boolean isUseNotifications()
    {
        if(!useNotificationsLoaded)
        {
            // Notifications default to on, and resetToDefaults also writes true.
            useNotifications = preferences.getBoolean("UseNotifications", true);
            useNotificationsLoaded = true;
        }
        return useNotifications;
    }
    public static void setUseNotifications(boolean value)
    {
        useNotifications = value; useNotificationsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseNotifications", value);
        editor.commit();
    }

    private static boolean autoPlayLoaded;
    private static boolean autoPlay;
    public static boolean isAutoPlay()
    {
        if(!autoPlayLoaded)
        {
            // Auto-play defaults to on.
            autoPlay = preferences.getBoolean("AutoPlay", true);
            autoPlayLoaded = true;
        }
        return autoPlay;
    }
    public static void setAutoPlay(boolean value)
    {
        autoPlay = value; autoPlayLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AutoPlay", value);
        editor.commit();
    }

    private static boolean lockScreenControlsLoaded;
    private static boolean lockScreenControls;
    public static boolean isLockScreenControls()
    {
        if(!lockScreenControlsLoaded)
        {
            // Lock-screen controls default to on.
            lockScreenControls = preferences.getBoolean("LockScreenControls", true);
            lockScreenControlsLoaded = true;
        }
        return lockScreenControls;
    }
    public static void setLockScreenControls(boolean value)
    {
        lockScreenControls = value; lockScreenControlsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("LockScreenControls", value);
        editor.commit();
    }

    private static boolean notificationControlsLoaded;
    private static boolean notificationControls;
    public static boolean isNotificationControls()
    {
        if(!notificationControlsLoaded)
        {
            // Notification controls default to on. This flag is separate from UseNotifications, so
            // each must be checked on its own.
            notificationControls = preferences.getBoolean("NotificationControls", true);
            notificationControlsLoaded = true;
        }
        return notificationControls;
    }
    public static void setNotificationControls(boolean value)
    {
        notificationControls = value; notificationControlsLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NotificationControls", value);
        editor.commit();
    }
    //</Notifications>
    //</PLAYER>

    private static boolean switchSidesLoaded;
    private static boolean switchSides;
    public static boolean isSwitchSides()
    {
        // Returns false without reading the SwitchSides key or the cached field, so nothing
        // setSwitchSides writes changes this result.
        return false;
    }
    public static void setSwitchSides(boolean value)
    {
        switchSides = value; switchSidesLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SwitchSides", value);
        editor.commit();
    }

    private static boolean keepScreenOnLoaded;
    private static boolean keepScreenOn;
    public static boolean isKeepScreenOn()
    {
        if(!keepScreenOnLoaded)
        {
            // Keep-screen-on defaults to off, matching the reset value.
            keepScreenOn = preferences.getBoolean("KeepScreenOn", false);
            keepScreenOnLoaded = true;
        }
        return keepScreenOn;
    }
    public static void setKeepScreenOn(boolean value)
    {
        keepScreenOn = value; keepScreenOnLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KeepScreenOn", value);
        editor.commit();
    }

    private static boolean setUpSystemVolumeLoaded;
    private static boolean setUpSystemVolume;
    public static boolean isSetUpSystemVolume()
    {
        if(!setUpSystemVolumeLoaded)
        {
            // Defaults to off, the same value resetToDefaults writes.
            setUpSystemVolume = preferences.getBoolean("SetUpSystemVolume", false);
            setUpSystemVolumeLoaded = true;
        }
        return setUpSystemVolume;
    }
    public static void setSetUpSystemVolume(boolean value)
    {
        setUpSystemVolume = value; setUpSystemVolumeLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SetUpSystemVolume", value);
        editor.commit();
    }

    private static boolean rewindLoaded;
    private static boolean rewind;
    public static boolean isRewind()
    {
        if(!rewindLoaded)
        {
            // Rewind defaults to on.
            rewind = preferences.getBoolean("Rewind", true);
            rewindLoaded = true;
        }
        return rewind;
    }
    public static void setRewind(boolean value)
    {
        rewind = value; rewindLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Rewind", value);
        editor.commit();
    }

    private static boolean rewindSoundFxLoaded;
    private static boolean rewindSoundFx;
    public static boolean isRewindSoundFx()
    {
        if(!rewindSoundFxLoaded)
        {
            // The key is spelled RewindSoundFX, unlike the method name, and the getter and setter
            // must use the same spelling. The default is on.
            rewindSoundFx = preferences.getBoolean("RewindSoundFX", true);
            rewindSoundFxLoaded = true;
        }
        return rewindSoundFx;
    }
    public static void setRewindSoundFx(boolean value)
    {
        rewindSoundFx = value; rewindSoundFxLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RewindSoundFX", value);
        editor.commit();
    }

    //<EQ>
    private static boolean useEqLoaded;
    private static boolean useEq;
    public static boolean isUseEq()
    {
        if(!useEqLoaded)
        {
            // The equalizer is off until enabled.
            useEq = preferences.getBoolean("UseEQ", false);
            useEqLoaded = true;
        }
        return useEq;
    }
    public static void setUseEq(boolean value)
    {
        useEq = value; useEqLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseEQ", value);
        editor.commit();
    }

    private static boolean useBassBoostLoaded;
    private static boolean useBassBoost;
    public static boolean isUseBassBoost()
    {
        if(!useBassBoostLoaded)
        {
            // Bass boost is off until enabled.
            useBassBoost = preferences.getBoolean("UseBassBoost", false);
            useBassBoostLoaded = true;
        }
        return useBassBoost;
    }
    public static void setUseBassBoost(boolean value)
    {
        useBassBoost = value; useBassBoostLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseBassBoost", value);
        editor.commit();
    }

    private static boolean bassBoostLevelLoaded;
    private static short bassBoostLevel;
    public static short getBassBoostLevel()
    {
        if(!bassBoostLevelLoaded)
        {
            // Kept under an int key and narrowed to short on load. A stored value outside the
            // short range wraps; for example, 40000 loads as -25536.
            bassBoostLevel = (short)preferences.getInt("BassBoostLevel", 0);
            bassBoostLevelLoaded = true;
        }
        return bassBoostLevel;
    }
    public static void setBassBoostLevel(short value)
    {
        bassBoostLevel = value; bassBoostLevelLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        // The short widens to int for putInt, so any short value round-trips exactly through the
        // getter.
        editor.putInt("BassBoostLevel", value);
        editor.commit();
    }

    private static boolean eqPresetLoaded;
    private static short eqPreset;
    public static short getEqPreset()
    {
        if(!eqPresetLoaded)
        {
            // The preset is stored as an int and narrowed to short in the same way as the bass
            // boost level, with 0 when absent.
            eqPreset = (short)preferences.getInt("EQPreset", 0);
            eqPresetLoaded = true;
        }
        return eqPreset;
    }
    public static void setEqPreset(short value)
    {
        eqPreset = value; eqPresetLoaded = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("EQPreset", value);
        editor.commit();
    }

    /**
     * Not cached: each call reads the band's own key, and bandValue is returned when that band was
     * never saved. The width 1 adds no padding, so band 2 reads EQBand2 and band 12 reads
     * EQBand12.
     */
    public static short getEqBand(short bandId, short bandValue){ return (short)preferences.getInt(String.format("EQBand%01d", bandId), bandValue); }
    public static void setEqBand(short bandId, short bandValue)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same key format as getEqBand, so the two must change together or saved bands
        // stop being found.
        editor.putInt(String.format("EQBand%01d", bandId), bandValue);
        editor.commit();
    }
    //</EQ>

    private static SharedPreferences preferences;
    public static void initialize()
    {
        // Must run before the first get or set, since they use this field directly. It does not
        // clear the caches, so values loaded earlier stay in effect after a second call.
        preferences = App.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    // True for the first 30 days after a new app version was first seen.
    public static boolean isNewAppWindow()
    {
        // The answer is worked out once and then cached until resetNewAppCheck clears
        // newAppChecked.
        if(!newAppChecked)
        {
            // Starts false so that a failed package lookup below leaves the window closed.
            newAppWindow = false;

            // -1 is the fallback when no version has been recorded. Android version codes are
            // positive, so a first run takes the else branch and records the current version.
            int newAppVersionCode = preferences.getInt("naVersionCode", -1);
            try {
                PackageManager manager = App.getInstance().getPackageManager();
                PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
                if(newAppVersionCode == info.versionCode)
                {
                    // naTime is when this version code was first recorded. If it was first seen on
                    // epoch day 19000, a check on day 19030 gives 30 and stays inside the window,
                    // while day 19031 gives 31 and closes it.
                    int diff = daysBetween(new Date(preferences.getLong("naTime", 0)), new Date(System.currentTimeMillis()));
                    if (diff <= 30) newAppWindow = true;
                }
                else
                {
                    // A version code that differs from the saved one, including the first one ever
                    // seen, restarts the window: the code and the current time are saved and the
                    // window opens immediately.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("naVersionCode", info.versionCode);
                    editor.putLong("naTime", System.currentTimeMillis());
                    editor.commit();
                    newAppWindow = true;
                }
            }
            catch (android.content.pm.PackageManager.NameNotFoundException e) {}

            // Set even after a NameNotFoundException, so a false result sticks until
            // resetNewAppCheck.
            newAppChecked = true;
        }
        return newAppWindow;
    }
    public static void resetNewAppCheck()
    {
        // Makes the next isNewAppWindow call read the stored version and time again; the stored
        // values themselves are not cleared.
        newAppChecked = false;
    }
    private static boolean newAppWindow;
    private static boolean newAppChecked;

    /**
     * Integer division turns each time into a whole UTC day number, so the result counts midnights
     * crossed rather than 24-hour spans. For example, 23:00 to 01:00 the next day gives 1, while
     * 01:00 to 23:00 on the same day gives 0.
     */
    private static int daysBetween(Date day1, Date day2)
    {
        // 86400 * 1000 is computed in int and fits, and current epoch day numbers are in the tens
        // of thousands, so the int cast keeps the value.
        int timesecs =  (int) (day1.getTime() / (86400 * 1000));
        int timesecs2 =  (int) (day2.getTime() / (86400 * 1000));
        return timesecs2 - timesecs;
    }
}
