/*
 * Passes a click on a song row's button to the SongAdapter's listener, if one is set, along with
 * the position bound at creation.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;

class SongClickListener implements View.OnClickListener {
	
	final SongAdapter adapter;
	final int position;

	SongClickListener(SongAdapter a, int p) {
		adapter = a;
		position = p;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.listener != null)		
			adapter.listener.onItemClick(v, position);
	}
}
