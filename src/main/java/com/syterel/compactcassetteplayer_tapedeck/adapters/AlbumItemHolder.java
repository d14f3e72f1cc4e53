/*
 * Holds the album row's cover, name, description and button views, looked up once by id so each
 * bind reuses them from the row's tag.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

/**
 * Caches the album row's views; button is the row's "add" control.
 */
public class AlbumItemHolder {
	
	ImageView cover;
	TextView nameLabel;
	TextView descriptionLabel;
	Button button;
	
	AlbumItemHolder(View v) {
		cover = (ImageView) v.findViewById(R.id.image);
		nameLabel = (TextView) v.findViewById(R.id.labelName);
		descriptionLabel = (TextView) v.findViewById(R.id.labelDescription);
		button = (Button) v.findViewById(R.id.btn);
	}
	
	/**
	 * Drops all four view references; any later use of this holder dereferences null.
	 */
	public void release()
	{
		cover = null;
		nameLabel = null;
		descriptionLabel = null;
		button = null;
	}
}
