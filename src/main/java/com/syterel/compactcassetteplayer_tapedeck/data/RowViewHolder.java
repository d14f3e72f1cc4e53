/*
 * Caches the cover image, the button and the track, album, artist and duration labels of one row,
 * each looked up once by id from the row view.
 */
package com.syterel.compactcassetteplayer_tapedeck.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

public class RowViewHolder {
	
	ImageView coverImage;
	TextView trackLabel;
	TextView albumLabel;	
	TextView artistLabel;
	TextView durationLabel;
	Button button;
	
	RowViewHolder(View v) {		
		coverImage = (ImageView) v.findViewById(R.id.image);
		button = (Button) v.findViewById(R.id.btn);
		trackLabel = (TextView) v.findViewById(R.id.labelTrack);
		albumLabel = (TextView) v.findViewById(R.id.labelAlbum);
		artistLabel = (TextView) v.findViewById(R.id.labelArtist);
		durationLabel = (TextView) v.findViewById(R.id.labelDuration);		
	}
	
	/**
	 * Nulls all six view references; since the fields are read directly, the holder cannot be used
	 * for binding afterwards.
	 */
	public void clear()
	{
		coverImage = null;
		trackLabel = null;
		albumLabel = null;
		artistLabel = null;
		durationLabel = null;
		button = null;
	}
}
