/*
 * Holds the name label, track-count label and button of one playlist row, looked up once so that a
 * recycled row skips findViewById.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;

class PlaylistHolder {
	
	TextView nameLabel;
	TextView tracksLabel;
	Button btn;
	
	PlaylistHolder(View v) {		
		nameLabel = (TextView) v.findViewById(R.id.lbl_name);
		tracksLabel = (TextView) v.findViewById(R.id.lbl_tracks);
		btn = (Button) v.findViewById(R.id.btn);
	}
}
