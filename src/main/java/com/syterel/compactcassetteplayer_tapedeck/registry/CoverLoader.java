/*
 * Decodes an image file from a path in the background into a square bitmap sized to the showcase
 * album cover dimension, then shows it in the given image view on the main thread. The flow is
 * doInBackground to loadCover, whose TaskResult goes through onPostExecute to showCover. When no
 * bitmap results, the default album cover is shown instead. An exception in either stage is
 * reported through ErrorBox and does not change the view.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

public class CoverLoader extends AsyncTask<String, Void, TaskResult> {

    ContentResolver contentResolver;
    ImageView imageView;

    public CoverLoader(ContentResolver contentResolver, ImageView view) {
        this.contentResolver = contentResolver;
        this.imageView = view;
    }

    /**
     * Only the first argument is read; a null or blank path gives a null value rather than an
     * error, and showCover turns that into the default cover.
     */
    protected TaskResult loadCover(String... values) {
        try {
            String imageUrl = values[0];
            Bitmap coverBitmap = null;
            if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size);
                Bitmap decoded = ImageUtils.decodeFileScaled(imageUrl, dimension, dimension);
                if (decoded != null) {
                    // The decoded bitmap is resized to exactly dimension by dimension;
                    // createScaledBitmap can hand back the same instance when the size already
                    // matches, so it is recycled only when a new bitmap was made, otherwise the
                    // shown result would be destroyed.
                    coverBitmap = Bitmap.createScaledBitmap(decoded, dimension, dimension, false);
                    if (decoded != coverBitmap) {
                        decoded.recycle();
                    }
                }
            }

            return new TaskResult(coverBitmap);
        } catch (Exception e) {
            return new TaskResult(e);
        }
    }

    protected void showCover(TaskResult result) {
        try {
            if (result.getError() == null) {
                Bitmap newBitmap = (Bitmap) result.getValue();
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    if (newBitmap != null) {
                        imageView.setImageBitmap(newBitmap);
                    } else {
                        imageView.setImageDrawable(ImageUtils.getCoverAlbum()); /* meaning that the imageUrl was null or image didn't exist */
                    }
                }
            } else ErrorBox.show(result.getError());
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        return loadCover(params);
    }


    @Override
    protected void onPostExecute(TaskResult result) {
        showCover(result);
    }
}
