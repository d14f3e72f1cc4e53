/*
 * Binds SongInfo items to song rows showing title, album, artist and a bracketed duration,
 * starting each row with the theme's placeholder cover before any album art loads. Rows are
 * recycled through a SongHolder kept in the view tag, and each row's button reports its position
 * through a SongClickListener to the listener set with setListener.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.AlbumArtLoader;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;

import java.util.ArrayList;

public class SongAdapter extends ArrayAdapter<SongInfo> {
	
	/**
	 * Read when a button is clicked, not when the row is bound; while it is null, clicks are
	 * dropped.
	 */
	ItemClickListener listener;
	
	public SongAdapter(Context ctx, int viewResourceId, ArrayList<SongInfo> songs) {		
		super(ctx, viewResourceId, songs);
	}
	
	public void setListener(ItemClickListener click)
	{
		listener = click;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View row = convertView;
		SongHolder holder = null;		
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());						
			row = inflater.inflate(R.layout.list_item_song, parent, false);
			holder = new SongHolder(row);			
			row.setTag(holder);			
		} else {
			holder = (SongHolder) row.getTag();
		}

		// Replaced on every bind, since a recycled row may now hold another position.
		holder.button.setOnClickListener(new SongClickListener(this, position));
		
		SongInfo song = getItem(position);
		
		if(song != null)
		{
			holder.titleLabel.setText(song.getTitle());
			holder.albumLabel.setText(song.getAlbum());
			holder.artistLabel.setText(song.getArtist());
			// The duration is taken as milliseconds, so 125000 shows as [2:05].
			holder.durationLabel.setText("[" + NumberUtils.formatDuration(song.getDuration()) + "]");
			// Resets the cover to the placeholder first, so a recycled row does not keep the
			// previous song's image.
			holder.cover.setImageBitmap(null);
			holder.cover.setImageDrawable(ImageUtils.getCoverSong());
			
			// Album art loads only when the setting is on; a load still running for the row's
			// earlier song no longer sets its art here (see AlbumArtLoader).
			if(UserSettings.isAlbumCovers())
				new AlbumArtLoader(App.getInstance().getContentResolver(), holder.cover).execute(song);
		}
			
		return row;
	}
}
