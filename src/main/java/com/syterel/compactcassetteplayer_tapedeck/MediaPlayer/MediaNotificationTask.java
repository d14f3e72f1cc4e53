/*
 * Builds the player's ongoing notification off the main thread, then moves the service to the
 * foreground with it. doInBackground fills a Notification.Builder from the text passed to execute.
 * It adds previous/pause/next actions, an album-art large icon and, from Lollipop, a MediaStyle
 * bound to the shared MediaSession, each only when its UserSettings flag allows. Any exception is
 * kept in a TaskResult. onPostExecute, on the main thread, builds the notification and calls
 * startForeground, or shows the kept error. Album art comes from a MediaStore albums query matched
 * on the song's album.
 */
package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.ShowcaseActivity;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

public class MediaNotificationTask extends AsyncTask<String, Void, TaskResult> {

    /**
     * The service that receives startForeground; it is also the context for the PendingIntents and
     * the MediaSession.
     */
    private Service service;
    /**
     * Replaced in doInBackground and read in onPostExecute, so only the builder made in the
     * background step is ever built.
     */
    private Notification.Builder builder;
    private int notificationId;
    /**
     * May be null. Album art and the lock-screen media style are then skipped.
     */
    private SongInfo songInfo;
    // One session serves every notification; the service releases it when it is destroyed.
    static MediaSession mediaSession;

    public MediaNotificationTask(Service service,
                                 Notification.Builder builder,
                                 int notificationId, SongInfo songInfo) {
        this.service = service;
        this.builder = builder;
        this.notificationId = notificationId;
        this.songInfo = songInfo;
    }

    protected TaskResult doInBackground(String... text) {
        TaskResult output;

        try {
            // execute must be given at least one string. With none, the index error is caught and
            // shown through ErrorBox.
            String notificationText = text[0];

            // The PendingIntent to launch activity.
            Intent intent = new Intent(service, ShowcaseActivity.class);
            // A fixed request code with FLAG_UPDATE_CURRENT makes each run reuse one PendingIntent
            // rather than create another.
            PendingIntent activity = PendingIntent.getActivity(service, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new Notification.Builder(App.getContext())
                    .setContentTitle(App.getInstance().getResources()
                            .getString(R.string.app_name))
                    .setContentText(notificationText)
                    .setTicker(notificationText).setContentIntent(activity)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (UserSettings.isNotificationControls()) {
                    String actionPrevious = App.getInstance().getResources().getString(R.string.action_previous);
                    String actionStop = App.getInstance().getResources().getString(R.string.action_stop);
                    String actionNext = App.getInstance().getResources().getString(R.string.action_next);

                    // The order previous, pause, next sets action indices 0, 1 and 2, which the
                    // compact-view call below refers to. The pause button carries the action_stop
                    // label.
                    builder.addAction(android.R.drawable.ic_media_previous,
                            actionPrevious, createActionIntent("com.syterel.compactcassetteplayer_tapedeck.PREV"))
                            .addAction(android.R.drawable.ic_media_pause,
                                    actionStop, createActionIntent("com.syterel.compactcassetteplayer_tapedeck.PAUSE"))
                            .addAction(android.R.drawable.ic_media_next,
                                    actionNext, createActionIntent("com.syterel.compactcassetteplayer_tapedeck.NEXT"));
                    // Maximum priority is set only when the controls are shown.
                    builder.setPriority(Notification.PRIORITY_MAX);
                }
            }

            // Load album art.
            if (UserSettings.isAlbumCovers()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop the art is a 192 by 192 bitmap. When no art loads, the theme's
                    // bundled cover takes its place, so this path always sets a large icon.
                    int iconSize = 192;
                    Bitmap image = loadAlbumArt(iconSize);

                    if (image == null) {
                        image = ((BitmapDrawable) App.getInstance().getResources()
                                .getDrawable(getThemeIcon())).getBitmap();
                    }
                    builder.setLargeIcon(image);
                } else {
                    // Before Lollipop the art is sized to the smaller of the platform's large-icon
                    // width and height; for example, 64 and 64 give 64. With no art the large icon
                    // is left unset.
                    Resources res = App.getInstance().getResources();
                    int iconWidth = res.getDimensionPixelSize(
                            android.R.dimen.notification_large_icon_width);
                    int iconHeight = res.getDimensionPixelSize(
                            android.R.dimen.notification_large_icon_height);
                    Bitmap image = loadAlbumArt(Math.min(iconWidth, iconHeight));
                    if (image != null) {
                        builder.setLargeIcon(image);
                    }
                }
            }

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (UserSettings.isLockScreenControls() && songInfo != null) {
                    // The session name is the app name followed by " session".
                    String sessionName = App.getInstance().getResources()
                            .getString(R.string.app_name)
                            + " session";

                    // Created once, with the service of the first task that reaches here, and
                    // reused by later tasks. Each run resets its metadata to an empty set and
                    // marks it active.
                    if (mediaSession == null) mediaSession = new MediaSession(service, sessionName);
                    mediaSession.setMetadata(new MediaMetadata.Builder().build());
                    mediaSession.setActive(true);

                    // Binding the style to the session token ties the notification to the
                    // MediaSession.
                    Notification.MediaStyle mediaStyle = new Notification.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken());
                    // Actions 0-2 exist only when the notification controls were added above.
                    if (UserSettings.isNotificationControls())
                        mediaStyle.setShowActionsInCompactView(0, 1, 2);

                    builder.setStyle(mediaStyle);
                    // The song subtitle becomes the sub-text, and the accent color follows the
                    // theme (dark for Dark and Carbon, gunmetal gray otherwise).
                    builder.setSubText(songInfo.getSubtitle());
                    builder.setColor(App.getInstance().getResources().getColor(getThemeColor()));
                }
            }

            // A TaskResult built this way has no error, which onPostExecute reads as success.
            output = new TaskResult(true);
        } catch (Exception e) {
            output = new TaskResult(e);
        }
        return output;
    }

    private int getThemeColor(){
        switch (UserSettings.getTheme()){
            case Dark:
            case Carbon:
                return R.color.dark;
            default:
                return R.color.gunmetalGray;
        }
    }

    /**
     * Runs on the main thread. Calling startForeground again with the same notificationId replaces
     * the earlier notification instead of adding one.
     */
    protected void onPostExecute(TaskResult output) {
        try {
            if (output.getError() == null) {
                Notification note;

                // build exists from Jelly Bean. Older releases use the deprecated getNotification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    note = builder.build();
                } else {
                    note = builder.getNotification();
                }
                service.startForeground(notificationId, note);
            } else {
                ErrorBox.show(output.getError());
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    /**
     * Dark and Carbon themes use the dark cover, every other theme the gray one.
     */
    private int getThemeIcon() {
        switch (UserSettings.getTheme()) {
            case Dark:
            case Carbon:
                return R.drawable.xd_cover_album_large;
            default:
                return R.drawable.xg_cover_album_large;
        }
    }

    /**
     * Each intent targets MediaPlayerService with the command as its action. Intents differing
     * only by action count as different PendingIntents, so request code 0 can be shared across the
     * three buttons.
     */
    public PendingIntent createActionIntent(String command){
        Intent action = new Intent(App.getContext(),
                MediaPlayerService.class);
        action.setAction(command);
        return PendingIntent.getService(service, 0, action, 0);
    }

    /**
     * Returns a size-by-size bitmap or null. Null covers covers being disabled, no song, no
     * matching album row, and art that cannot be decoded.
     */
    private Bitmap loadAlbumArt(int size) {
        if (UserSettings.isAlbumCovers() && songInfo != null) {
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            ContentResolver res = App
                    .getInstance().getContentResolver();
            String[] proj = {MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM_ART,
                    MediaStore.Audio.Albums.ALBUM};

            // Albums are matched by name. When several rows share a name, the first in the default
            // sort order is used.
            Cursor artCursor = res.query(uri, proj, "album=?",
                    new String[]{String.valueOf(songInfo.getAlbum())},
                    MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);

            try {
                if (artCursor != null && artCursor.moveToFirst()) {
                    String path = artCursor.getString(artCursor
                            .getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                    // The decoded bitmap is then forced to exactly size by size.
                    // createScaledBitmap returns the same object when it already has that size, so
                    // the source is recycled only when a new bitmap was made.
                    Bitmap bm = ImageUtils.decodeFileScaled(path, size, size);
                    if (bm != null) {
                        Bitmap scaledImage = Bitmap.createScaledBitmap(bm, size,
                                size, false);
                        if (bm != scaledImage) {
                            bm.recycle();
                        }
                        return scaledImage;
                    }
                }
            } finally {
                // Closing in finally covers the early return of the bitmap too.
                if (artCursor != null) artCursor.close();
            }
        }
        return null;
    }
}
