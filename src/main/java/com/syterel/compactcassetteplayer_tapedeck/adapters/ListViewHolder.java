package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

/**
 * Caches the folder row's views; button is the row's "add" control. Public because the folder
 * adapter lives in the data package.
 */
public class ListViewHolder {
	
	public TextView nameLabel;
	public TextView descriptionLabel;
	public Button button;
	
	/**
	 * Looks the views up once per inflated row; an id missing from the row layout leaves its field
	 * null and binding then throws.
	 */
	public ListViewHolder(View v) {
		nameLabel = (TextView) v.findViewById(R.id.labelName);
		descriptionLabel = (TextView) v.findViewById(R.id.labelDescription);
		button = (Button) v.findViewById(R.id.btn);
	}
	
	/**
	 * Nulls all view references so the holder no longer keeps the row's views reachable.
	 */
	public void release()
	{
		nameLabel = null;
		descriptionLabel = null;
		button = null;
	}
}
