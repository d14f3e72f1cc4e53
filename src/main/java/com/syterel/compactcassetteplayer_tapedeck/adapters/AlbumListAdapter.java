package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.registry.CoverLoader;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;

import java.util.ArrayList;

/**
 * Lists albums with artist, track count, a cover that may load asynchronously and a per-row
 * button whose clicks go to the listener.
 */
public class AlbumListAdapter extends ArrayAdapter<AlbumEntity> {
	
	/**
	 * May stay null; button clicks are then ignored.
	 */
	ItemClickListener listener;
	
	/**
	 * The resource id only goes to the base class; getView always inflates list_item_album itself.
	 */
	public AlbumListAdapter(Context ctx, int viewResourceId, ArrayList<AlbumEntity> albums) {
		super(ctx, viewResourceId, albums);
	}
	
	public void setListener(ItemClickListener click)
	{
		listener = click;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AlbumItemHolder holder = null;
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Passing the parent gives the row its layout params; false leaves adding the row to
			// the list.
			row = inflater.inflate(R.layout.list_item_album, parent, false);
			holder = new AlbumItemHolder(row);
			row.setTag(holder);
		} else {
			holder = (AlbumItemHolder) row.getTag();
		}
		
		// Rebound on every bind so a recycled row's button reports its current position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onItemClick(v, position);
			}
		});
		
		AlbumEntity album = getItem(position);
		
		if(album != null)
		{
			holder.nameLabel.setText(album.getName());
			// The format receives the artist first and the track count second.
			holder.descriptionLabel.setText(getContext().getString(R.string.album_description, album.getArtist(), album.getSongCount()));
			// The placeholder is set first, so a recycled row never shows the previous album's
			// cover while the new one loads.
			holder.cover.setImageBitmap(null);
			holder.cover.setImageDrawable(ImageUtils.getCoverAlbum());
			
			// With covers off the placeholder stays; otherwise a new loader starts on every bind.
			if(UserSettings.isAlbumCovers())
				new CoverLoader(App.getInstance().getContentResolver(), holder.cover).execute(album.getAlbumArt());
		}
		
		return row;
	}
}
