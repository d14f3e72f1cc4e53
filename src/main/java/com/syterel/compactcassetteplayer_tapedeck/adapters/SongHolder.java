/*
 * Caches the cover image, four text labels and the button of one song row, so that recycled rows
 * skip repeated view lookups.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

public class SongHolder {
	
	ImageView cover;
	TextView titleLabel;
	TextView albumLabel;
	TextView artistLabel;
	TextView durationLabel;
	Button button;
	
	SongHolder(View v) {		
		cover = (ImageView) v.findViewById(R.id.image);
		titleLabel = (TextView) v.findViewById(R.id.labelTrack);
		albumLabel = (TextView) v.findViewById(R.id.labelAlbum);
		artistLabel = (TextView) v.findViewById(R.id.labelArtist);
		durationLabel = (TextView) v.findViewById(R.id.labelDuration);
		button = (Button) v.findViewById(R.id.btn);		
	}
	
	/**
	 * Sets every cached view field to null; the adapter reads these fields directly, so the holder
	 * must not be bound after this.
	 */
	public void clear()
	{
		cover = null;
		titleLabel = null;
		albumLabel = null;
		artistLabel = null;
		durationLabel = null;
		button = null;
	}
}
