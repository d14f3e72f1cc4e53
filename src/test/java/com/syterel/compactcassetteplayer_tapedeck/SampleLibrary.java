package com.syterel.compactcassetteplayer_tapedeck;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.mediastub.MediaStoreProvider;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sample library (sample_library.tsv: artist, album, album artist, year, track, title,
 * duration in ms, file path) put into the media stand-in. The files hold no sound: each song's
 * content uri, which the service hands to MediaPlayer, is registered with Robolectric's
 * MediaPlayer for the song's duration.
 */
public class SampleLibrary
{
	/** Length given to the rewind sound effect, which the service opens as an asset descriptor. */
	private static final int REWIND_SOUND_MS = 10000;
	/** Each cursor the app was given for an album's art, with the class that asked for it. */
	private static final Map<Cursor, String> artQueries = new LinkedHashMap<>();

	/** Whether this class asked for album art and closed each cursor it was given. */
	public static boolean closedItsArtCursors(Class<?> loader)
	{
		// False also when the class never asked, so a loader that skips album art fails instead of
		// passing with nothing to close.
		boolean asked = false;
		for (Map.Entry<Cursor, String> query : artQueries.entrySet())
			if (query.getValue().equals(loader.getName()))
			{
				// One cursor still open is enough to fail, whatever order the queries came in.
				if (!query.getKey().isClosed())
					return false;
				asked = true;
			}
		return asked;
	}

	public static void load(Context context) throws IOException
	{
		// Registered by hand rather than through Robolectric.setupContentProvider, which asks for
		// the application and so cannot run inside Application.onCreate, where the app first
		// queries the library.
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// Subclassed only to note which app class asked for album art; every query still returns
		// the provider's own result.
		MediaStoreProvider provider = new MediaStoreProvider()
		{
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
			{
				Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
				// Art is asked for with the selection "album=?". The walk skips frames of this
				// class, including this subclass named SampleLibrary$..., and records the nearest
				// app class above them.
				if ("album=?".equals(selection))
					for (StackTraceElement caller : new Throwable().getStackTrace())
						if (caller.getClassName().startsWith("com.syterel.compactcassetteplayer_tapedeck.")
								&& !caller.getClassName().startsWith(SampleLibrary.class.getName()))
						{
							artQueries.put(cursor, caller.getClassName());
							break;
						}
				return cursor;
			}
		};
		// The provider needs its context and authority before the resolver can route queries to
		// it.
		provider.attachInfo(context, info);
		// "media" is MediaStore's authority, so EXTERNAL_CONTENT_URI and the album queries reach
		// this provider.
		ShadowContentResolver.registerProviderInternal("media", provider);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				SampleLibrary.class.getResourceAsStream("/sample_library.tsv"), "UTF-8"));
		// The first line is dropped as the header; a file with no rows adds no songs.
		String line = reader.readLine(); // the header
		while ((line = reader.readLine()) != null)
		{
			// split drops trailing empty fields, so a row with an empty path leaves field[7] out
			// of range; a non-number in year, track or duration stops the load.
			String[] field = line.split("\t");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.ARTIST, field[0]);
			values.put(MediaStore.Audio.Media.ALBUM, field[1]);
			values.put(MediaStore.Audio.Media.ALBUM_ARTIST, field[2]);
			values.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(field[3]));
			values.put(MediaStore.Audio.Media.TRACK, Integer.parseInt(field[4]));
			values.put(MediaStore.Audio.Media.TITLE, field[5]);
			values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(field[6]));
			values.put(MediaStore.Audio.Media.DATA, field[7]);
			// The part after the last '/', e.g. "Music/Tapes/capstan.mp3" gives "capstan.mp3"; a
			// path with no '/' is kept whole.
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, field[7].substring(field[7].lastIndexOf('/') + 1));
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			// Keyed by the uri insert returned, the one the app reads back and plays; the zero is
			// no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
					new ShadowMediaPlayer.MediaInfo(Integer.parseInt(field[6]), 0));
		}
		reader.close();

		// A descriptor's data source is named after the descriptor object, which is new at every
		// openFd, so it is named after the offset alone; the app opens no other descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
		try
		{
			AssetFileDescriptor afd = context.getAssets().openFd("rewind_sound_fx_low.mp3");
			// With the transform this is named "fd@" plus the start offset, the same name the
			// service's own openFd of this asset gets.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength()), new ShadowMediaPlayer.MediaInfo(REWIND_SOUND_MS, 0));
			afd.close();
		}
		catch (IOException ex)
		{
			// Without the asset the service logs its own failure to open it.
		}
	}
}
