package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

/**
 * Caches the cassette grid item's views.
 */
public class GridViewHolder {
	
	ImageView preview;
	TextView nameLabel;
	TextView typeLabel;
	TextView descriptionLabel;
	
	/**
	 * Looks the views up once per inflated item; an id missing from grid_item_cassette leaves its
	 * field null and binding then throws.
	 */
	GridViewHolder(View v) {
		preview = (ImageView) v.findViewById(R.id.image);
		nameLabel = (TextView) v.findViewById(R.id.labelName);
		typeLabel = (TextView) v.findViewById(R.id.labelType);
		descriptionLabel = (TextView) v.findViewById(R.id.labelDescription);
	}
	
	/**
	 * Nulls all view references so the holder no longer keeps the item's views reachable.
	 */
	public void release()
	{
		preview = null;
		nameLabel = null;
		typeLabel = null;
		descriptionLabel = null;
	}
}
