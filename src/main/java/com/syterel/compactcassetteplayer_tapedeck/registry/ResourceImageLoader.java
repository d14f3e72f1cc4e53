/*
 * Decodes a drawable resource into a bitmap in the background and sets it on the given image view
 * when the task finishes on the main thread. Only the first Integer passed to execute is used. A
 * null decode result leaves the view unchanged, and errors from either stage go to ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck.registry;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

public class ResourceImageLoader extends AsyncTask<Integer, Void, TaskResult> {

    ContentResolver contentResolver;
    ImageView imageView;

    public ResourceImageLoader(ContentResolver contentResolver, ImageView view) {
        this.contentResolver = contentResolver;
        this.imageView = view;
    }

    protected TaskResult loadResourceBitmap(Integer... params) {
        try {
            // Unboxing a null first argument throws, and the exception is caught and returned as
            // an error result, not thrown from the task.
            int resourceId = params[0];
            Bitmap newBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), resourceId);
            return new TaskResult(newBitmap);
        } catch (Exception e) {
            return new TaskResult(e);
        }
    }

    protected void showBitmap(TaskResult result) {
        try {
            if (result.getError() == null) {
                Bitmap newBitmap = (Bitmap) result.getValue();
                // There is no fallback image here, unlike the cover loaders: when decoding yields
                // null, the view keeps whatever it showed before.
                if (imageView != null && newBitmap != null) {
                    imageView.setImageBitmap(newBitmap);
                }
            } else ErrorBox.show(result.getError());
        } catch (Exception ex) {
            ErrorBox.show(ex);
        }
    }

    @Override
    protected TaskResult doInBackground(Integer... params) {
        return loadResourceBitmap(params);
    }


    @Override
    protected void onPostExecute(TaskResult result) {
        showBitmap(result);
    }
}
