/*
 * Binds PlaylistInfo items to playlist rows, reusing recycled rows through a PlaylistHolder kept
 * in the row's tag. Each row's button gets a PlaylistClickListener, which reports the row's
 * position to the listener set with setListener.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;

import java.util.ArrayList;

public class PlaylistSelectAdapter extends ArrayAdapter<PlaylistInfo> {
	
	Context context;	
	/**
	 * PlaylistClickListener reads this when a click happens, not when the row is bound, so a
	 * listener set after binding still takes effect; while it is null, clicks are ignored.
	 */
	ItemClickListener listener;
		
	public PlaylistSelectAdapter(Context ctx, int viewResourceId, ArrayList<PlaylistInfo> playlists) {		
		super(ctx, viewResourceId, playlists);
		context = ctx;		
	}
	
	public void setListener(ItemClickListener click)
	{
		listener = click;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View row = convertView;
		PlaylistHolder holder = null;		
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());						
			row = inflater.inflate(R.layout.list_item_playlist_select, parent, false);
			holder = new PlaylistHolder(row);			
			row.setTag(holder);			
		} else {
			holder = (PlaylistHolder) row.getTag();
		}

		// Rebound on every call because a recycled row may now show a different position.
		holder.btn.setOnClickListener(new PlaylistClickListener(this, position));
		
		PlaylistInfo playlist = getItem(position);
		
		if(playlist != null)
		{
			holder.nameLabel.setText(playlist.getName());
			
			int tracks = playlist.getTrackCount();
			String optionalS;
			
			// The word depends on the count: 1 uses song, 2 to 4 use songs, and 0 or 5 and up use
			// songs_many; 3 gives "3 " followed by the songs string.
			if(tracks == 1) optionalS = context.getString(R.string.song); 
			else if(tracks > 1 && tracks < 5) optionalS = context.getString(R.string.songs);
			else optionalS = context.getString(R.string.songs_many);
			
			String tracksLabel = tracks + " " + optionalS; 
			holder.tracksLabel.setText(tracksLabel);				
		}
			
		return row;
	}
}
