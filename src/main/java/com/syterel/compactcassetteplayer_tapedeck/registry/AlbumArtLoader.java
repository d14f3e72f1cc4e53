package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

/**
 * Asynchronously loads the album art of a song into an image view.
 */
public class AlbumArtLoader extends AsyncTask<SongInfo, Void, TaskResult> {
    ContentResolver contentResolver;
    ImageView imageView;

    /**
     * @param contentResolver used to query the album art path from the media store
     * @param view            used to show the album art once async operation is done
     */
    public AlbumArtLoader(ContentResolver contentResolver, ImageView view) {
        this.contentResolver = contentResolver;
        this.imageView = view;
        // The newest loader of a view owns it; an older one still running leaves it alone.
        view.setTag(this);
    }

    /**
     * This is executed asynchronously. values/params are received from the execute call.
     * This is also where the image resizing takes place.
     *
     * @param params song info for the playing song
     */
    protected TaskResult loadAlbumArt(SongInfo... params) {
        try {
            SongInfo songInfo = params[0];
            Bitmap coverBitmap = null;
            // Albums are matched by name only; the first row in default sort order wins when names
            // repeat.
            Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM},
                    MediaStore.Audio.Albums.ALBUM + "=?", new String[]{String.valueOf(songInfo.getAlbum())},
                    MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    if (path != null && !path.trim().isEmpty()) {
                        // The decode is already scaled toward this size, so the scaling call only
                        // fixes exact dimensions.
                        int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size);
                        Bitmap decoded = ImageUtils.decodeFileScaled(path, dimension, dimension);
                        if (decoded != null) {
                            // createScaledBitmap may return its input when sizes already match, so the
                            // source is recycled only when a new bitmap was made.
                            coverBitmap = Bitmap.createScaledBitmap(decoded, dimension, dimension, false);
                            if (decoded != coverBitmap) {
                                decoded.recycle();
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            return new TaskResult(coverBitmap);
        } catch (Exception e) {
            // Any failure, including an empty params array, is returned as an error, not thrown.
            return new TaskResult(e);
        }
    }

    /**
     * Runs in the main loop after async result has been generated.
     * Executed at the end of execute in GUI thread.
     *
     * @param result value returned to async operation or from an error
     */
    protected void showResult(TaskResult result) {
        try {
            if (result.getError() == null) {
                Bitmap newBitmap = (Bitmap) result.getValue();
                if (imageView != null && imageView.getTag() == this) {
                    // Clearing first detaches the old bitmap before the new one or the placeholder
                    // is set.
                    imageView.setImageBitmap(null);
                    // No album match or no art path yields null, which shows the default song
                    // cover.
                    if (newBitmap != null) imageView.setImageBitmap(newBitmap);
                    else imageView.setImageDrawable(ImageUtils.getCoverSong());
                }
            } else ErrorBox.show(result.getError());
        } catch (Exception ex) {
            // Display errors are reported rather than thrown on the main thread.
            ErrorBox.show(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(SongInfo... params) {
        return loadAlbumArt(params);
    }


    @Override
    protected void onPostExecute(TaskResult result) {
        showResult(result);
    }
}
