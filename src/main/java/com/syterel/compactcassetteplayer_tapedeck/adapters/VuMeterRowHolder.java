package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

/**
 * Caches the VU meter grid item's views.
 */
public class VuMeterRowHolder {
	
	ImageView preview;
	TextView nameLabel;
	TextView descriptionLabel;
	
	/**
	 * Looks the views up once per inflated item; an id missing from grid_item_vumeter leaves its
	 * field null and binding then throws.
	 */
	VuMeterRowHolder(View v) {
		preview = (ImageView) v.findViewById(R.id.image);
		nameLabel = (TextView) v.findViewById(R.id.labelName);
		descriptionLabel = (TextView) v.findViewById(R.id.labelDescription);
	}
	
	/**
	 * Nulls all view references so the holder no longer keeps the item's views reachable.
	 */
	public void clear()
	{
		preview = null;
		nameLabel = null;
		descriptionLabel = null;
	}
}
