/*
 * Forwards a click on a playlist row's button to the adapter's item listener, passing the row
 * position fixed when this listener was created.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;

class PlaylistClickListener implements View.OnClickListener {
	
	final PlaylistSelectAdapter adapter;
	final int position;

	PlaylistClickListener(PlaylistSelectAdapter a, int p) {
		adapter = a;
		position = p;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.listener != null)		
			adapter.listener.onItemClick(v, position);
	}
}
