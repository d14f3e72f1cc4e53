/*
 * Binds playlist songs to rows for a drag-and-drop list, inflating each row once and recycling it
 * through a RowViewHolder kept in its tag. Each bind fills the title, album, artist and duration
 * labels. It sets the cover to the shared default, which an AlbumArtLoader replaces when album
 * covers are switched on in the settings. It then styles the row as selected when its song matches
 * the player fragment's current song. The drag handle id passed to the constructor is handed back
 * to the list through getDragHandleId. Remove-button clicks reach the listener set by setListener
 * together with the row position.
 */
package com.syterel.compactcassetteplayer_tapedeck.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView.DragNDropAdapter;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.AlbumArtLoader;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

/**
 * Playlist rows: the song's tags, a bracketed duration, a cover that doubles as the drag handle and
 * a remove button whose clicks go to the listener. The current song's row is highlighted.
 */
public class PlaylistAdapter extends ArrayAdapter<SongInfo> implements DragNDropAdapter {
	
	ItemClickListener listener;
	/**
	 * The id of the view that the drag-and-drop list treats as the grab area; it is stored as
	 * given and only read back.
	 */
	private int dragHandleId;
	
	public PlaylistAdapter(Context ctx, int viewResourceId, SongList songs, int dragHandleId) {
		// A null list is replaced by an empty SongList, so the adapter always has a backing list
		// to count and index.
		super(ctx, viewResourceId, songs != null ? songs : new SongList());
		this.dragHandleId = dragHandleId;
	}
	
	public void setListener(ItemClickListener click)
	{
		listener = click;
	}
	
	@Override
	public int getDragHandleId() {
		return dragHandleId;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RowViewHolder holder = null;
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.list_item_playlist, parent, false);
			holder = new RowViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (RowViewHolder) row.getTag();
		}
		
		// Rebound on every bind so a recycled row's button reports its current position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onItemClick(v, position);
			}
		});
		
		SongInfo song = getItem(position);
		
		if(song != null)
		{
			holder.trackLabel.setText(song.getTitle());
			holder.albumLabel.setText(song.getAlbum());
			holder.artistLabel.setText(song.getArtist());
			holder.durationLabel.setText("[" + NumberUtils.formatDuration(song.getDuration()) + "]");
			// The cover is reset to the default before the optional loader starts, so a recycled
			// row never keeps the previous song's art, and the default stays when covers are off.
			holder.coverImage.setImageBitmap(null);
			holder.coverImage.setImageDrawable(ImageUtils.getCoverSong());
			
			if(UserSettings.isAlbumCovers())
				new AlbumArtLoader(App.getInstance().getContentResolver(), holder.coverImage).execute(song);
			
			// A recycled row may carry another row's highlight, so the style is set on every bind.
			SongInfo current = SharedRegistry.getPlayerFragment() != null ? SharedRegistry.getPlayerFragment().getCurrentSong() : null;
			
			// Songs are matched by index rather than by object, so a copy of the current song
			// still counts as current; with no player fragment or no current song every row takes
			// the normal style.
			if(current != null && current.getIndex() == song.getIndex())
			{
				int color = getContext().getResources().getColor(R.color.white);
				row.setBackgroundColor(ThemeColors.colorSelectedTrack);
				holder.trackLabel.setTextColor(color);
				holder.albumLabel.setTextColor(color);
				holder.artistLabel.setTextColor(color);
				holder.durationLabel.setTextColor(color);
			}
			else
			{
				row.setBackgroundColor(Color.TRANSPARENT);
				holder.trackLabel.setTextColor(ThemeColors.colorFontDetails);
				holder.albumLabel.setTextColor(ThemeColors.colorFontDescription);
				holder.artistLabel.setTextColor(ThemeColors.colorFontDescription);
				holder.durationLabel.setTextColor(ThemeColors.colorFontDescription);
			}
		}
		
		return row;
	}
}
