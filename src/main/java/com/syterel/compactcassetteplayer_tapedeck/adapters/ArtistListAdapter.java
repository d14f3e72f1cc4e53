/*
 * Binds artist rows: a row is inflated only when none is recycled and keeps its ArtistItemHolder
 * in its tag. Each bind reattaches the button listener with the current position, then fills the
 * name and the album and track counts from the ArtistEntity.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.ArtistEntity;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;

import java.util.ArrayList;

/**
 * Lists artists with their album and track counts and a per-row button whose clicks go to the
 * fragment.
 */
public class ArtistListAdapter extends ArrayAdapter<ArtistEntity> {
	
	/**
	 * Gets each button click with the row's position; while null, clicks are ignored.
	 */
	ItemClickListener fragment;
	
	public ArtistListAdapter(Context ctx, int viewResourceId, ArrayList<ArtistEntity> artists) {
		super(ctx, viewResourceId, artists);
	}
	
	public void setFragment(ItemClickListener click)
	{
		fragment = click;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ArtistItemHolder holder = null;
		
		// A null convertView means no row to recycle, so one is inflated and its holder stored in
		// the tag.
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.list_item_artist, parent, false);
			holder = new ArtistItemHolder(row);
			row.setTag(holder);
		} else {
			holder = (ArtistItemHolder) row.getTag();
		}
		
		// Rebound on every bind so a recycled row's button reports its current position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment != null)
					fragment.onItemClick(v, position);
			}
		});
		
		ArtistEntity artist = getItem(position);
		
		// For a null item the labels keep whatever the recycled row showed.
		if(artist != null)
		{
			holder.nameLabel.setText(artist.getName());
			// Album count and track count are passed to the format string in that order.
			holder.descriptionLabel.setText(getContext().getString(R.string.artist_description, artist.getAlbumCount(), artist.getTrackCount()));
		}
		
		return row;
	}
}
