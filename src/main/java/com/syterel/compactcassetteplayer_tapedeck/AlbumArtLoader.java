/*
 * Looks up the album of the given SongInfo in the MediaStore albums table on a background thread,
 * decodes its art file and scales it to a square of the showcase cover dimension, and wraps the
 * bitmap or any thrown exception in a TaskResult. Back on the UI thread a successful result
 * becomes the static Widget41.currentCover and every widget is refreshed, while an error goes to
 * ErrorBox.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.registry.TaskResult;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

class AlbumArtLoader extends AsyncTask<SongInfo, Void, TaskResult<Bitmap>>
{
	Context context;
	ContentResolver resolver;
	final Widget41 widget;

	public AlbumArtLoader(Widget41 widget, ContentResolver resolver, Context context)
	{
		this.widget = widget;
		this.resolver = resolver;
		this.context = context;
	}

	protected TaskResult<Bitmap> loadAlbumArt(SongInfo... params)
	{
		TaskResult<Bitmap> loaderTaskResult;
		try
		{
			// Only the first song is used; an empty argument list throws here and becomes an error
			// result through the outer catch.
			SongInfo songInfo = params[0];

			Bitmap thumbnail = null;
			
			String[] albumProjection = new String[] { "_id", "album_art", "album" };
			Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			// Several rows with the same album name are ordered by album_key and only the first is
			// read.
			Cursor cursor = resolver.query(uri, albumProjection, "album=?", new String[] { String.valueOf(songInfo.getAlbum()) }, "album_key");

			try
			{
				if (cursor != null && cursor.moveToFirst())
				{
					String albumArtPath = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));

					int defaultSize = (int) App.getInstance().getResources().getDimension(R.dimen.showcase_album_cover_size);
					
					Bitmap originalThumbnail = ImageUtils.decodeFileScaled(albumArtPath, defaultSize, defaultSize);
					
					if (originalThumbnail != null)
					{
						// Forces an exact square of defaultSize, so non-square art is stretched
						// rather than cropped.
						thumbnail = Bitmap.createScaledBitmap(originalThumbnail, defaultSize, defaultSize, false);

						// createScaledBitmap can hand back the same instance when the size already
						// matches, so recycling it then would destroy the result.
						if (originalThumbnail != thumbnail)
							originalThumbnail.recycle();			
					}
				}
			}
			finally
			{
				// The finally block closes the cursor even when decoding throws.
				if (cursor != null)
					cursor.close();
			}
			loaderTaskResult = new TaskResult<Bitmap>(thumbnail);
		}
		catch (Exception ex)
		{
			loaderTaskResult = new TaskResult<Bitmap>(ex);
		}

		return loaderTaskResult;
	}	

	protected void showResult(TaskResult<Bitmap> result)
	{
		try
		{
			if (result.getError() == null)
			{
				// A null value, from a missing album row or an unreadable art file, is stored too
				// and replaces the previous cover.
				Widget41.currentCover = result.getValue();

				widget.updateAllWidgets(context);
			}
			else
			{
				ErrorBox.show(result.getError());
			}
		}
		catch (Exception ex)
		{
			ErrorBox.show(ex);
		}
	}
	
	@Override
	protected TaskResult<Bitmap> doInBackground(SongInfo... params)
	{
		return loadAlbumArt(params);
	}

	@Override
	protected void onPostExecute(TaskResult<Bitmap> coverResult)
	{
		showResult(coverResult);
	}
}
