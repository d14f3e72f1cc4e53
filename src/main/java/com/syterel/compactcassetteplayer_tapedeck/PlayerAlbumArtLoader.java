/*
 * Loads the album cover for one song off the main thread and shows it in the player fragment.
 * doInBackground calls loadBitmap, which looks up the song's album in the MediaStore albums table,
 * decodes the first row's ALBUM_ART file as a square bitmap and wraps either that bitmap or any
 * exception in a TaskResult. onPostExecute hands the result to showResult on the UI thread.
 * showResult puts the bitmap, or a default large cover when none was found, into the fragment's
 * albumCover view, or reports the error through ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;

class PlayerAlbumArtLoader extends AsyncTask<SongInfo, Void, TaskResult> {
    final PlayerFragment fragment;
    ContentResolver contentResolver;

    public PlayerAlbumArtLoader(PlayerFragment fragment, ContentResolver contentResolver) {
        this.fragment = fragment;
        this.contentResolver = contentResolver;
    }

    /**
     * Only params[0] is read, so an empty array throws and, like a failed query, comes back as an
     * error result rather than being thrown.
     */
    protected TaskResult loadBitmap(SongInfo... params) {
        TaskResult result;
        try {
            Bitmap cover = null;
            Resources resources = App.getContext().getResources();
            SongInfo songInfo = params[0];
            Uri mediaStoreUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM};
            String where = "album=?";
            String[] args = new String[] {String.valueOf(songInfo.getAlbum())};
            // Rows are sorted by album_key and only the first is used, so when several albums
            // share a name, the first in that order supplies the art.
            Cursor cur = fragment.activity.getContentResolver().query(mediaStoreUri, columns, where, args, "album_key");

            try {
                if (cur != null && cur.moveToFirst()) {
                    String artPath = cur.getString(cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    int scaleTo = (int) resources.getDimension(R.dimen.showcase_album_cover_size);
                    Bitmap rawCover = ImageUtils.decodeFileScaled(artPath, scaleTo, scaleTo);
                    // If decoding returns null, cover stays null and showResult falls back to the
                    // default large cover.
                    if (rawCover != null) {
                        // This forces an exact scaleTo by scaleTo square. createScaledBitmap can
                        // hand back the same instance when the size already matches, so the
                        // identity check keeps the returned bitmap from being recycled.
                        cover = Bitmap.createScaledBitmap(rawCover, scaleTo, scaleTo, false);
                        if (rawCover != cover) {
                            rawCover.recycle();
                        }
                    }
                }
            } finally {
                // The cursor is closed even when decoding throws; the exception then reaches the
                // outer catch.
                if (cur != null) cur.close();
            }
            result = new TaskResult(cover);
        } catch (Exception ex) {
            result = new TaskResult(ex);
        }
        return result;
    }

    protected void showResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                Bitmap cover = (Bitmap) result.getValue();
                // When the fragment's view is gone, the result is dropped without showing
                // anything.
                if (fragment.albumCover != null) {
                    // The old image is detached before the new bitmap or drawable is set.
                    fragment.albumCover.setImageBitmap(null);

                    if (cover != null) {
                        fragment.albumCover.setImageBitmap(cover);
                    } else {
                        Drawable drawable = ImageUtils.getCoverAlbumLarge();
                        fragment.albumCover.setImageDrawable(drawable);
                    }
                }
            } else {
                ErrorBox.show(result.getError());
            }
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(SongInfo... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        showResult(result);
    }
}
