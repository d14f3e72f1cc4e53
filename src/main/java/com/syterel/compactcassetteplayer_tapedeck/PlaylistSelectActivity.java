/*
 * Builds a dialog-styled picker from intent extras and the playlists read from PlaylistDatabase.
 * Both click paths work on list positions. A row tap hands its position back to the caller and
 * closes. The row button is reported through the adapter's listener and opens a Yes/No box whose
 * positive handler receives that position.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistSelectAdapter;
import com.syterel.compactcassetteplayer_tapedeck.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ButtonSet;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Lists the saved playlists. A tap returns the playlist's index as the int extra "result"; the
 * row button deletes a playlist after confirmation; the negative button cancels.
 */
public class PlaylistSelectActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, ItemClickListener, View.OnClickListener {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(UserSettings.getDialogThemeResId());
		// The theme comes first and the title feature is dropped before setContentView, which
		// Android requires before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playlist_select);

		try {
			Intent intent = getIntent();
			((TextView) findViewById(R.id.txt_title)).setText(intent.getStringExtra("title"));
			((TextView) findViewById(R.id.txt_message)).setText(intent.getStringExtra("message"));

			Button negativeButton = (Button) findViewById(R.id.negative_button);
			negativeButton.setText(intent.getStringExtra("negative_button"));
			negativeButton.setOnClickListener(this);

			list = (ListView) findViewById(R.id.list);
			list.setOnItemClickListener(this);

			// Needs list assigned above, since it attaches the new adapter to it.
			refreshPlaylists();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	/**
	 * Rebuilds the list from the database, so the positions match loadPlaylist and delete.
	 */
	public void refreshPlaylists() {
		// A new database helper and adapter are made on each call; the listener is set before the
		// adapter is attached so row buttons report here.
		PlaylistSelectAdapter adapter = new PlaylistSelectAdapter(this, R.layout.list_item_playlist_select,
				new PlaylistDatabase(getApplicationContext()).getPlaylists());
		adapter.setListener(this);
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The result is the row position, so the caller must index the same playlist order that
		// getPlaylists returned.
		result.putExtra("result", position);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/**
	 * Row button: asks before deleting the playlist at the position.
	 */
	@Override
	public void onItemClick(View view, int position) {
		try {
			String name = ((PlaylistSelectAdapter) list.getAdapter()).getItem(position).getName();
			MessageBoxDialog box = MessageBoxDialog.newInstance(getString(R.string.msgbox_header_playlist_delete),
					String.format(getString(R.string.msgbox_do_playlist_delete), name), ButtonSet.YesNo);
			// The position is captured now and used only if the user confirms.
			box.setPositiveListener(new PlaylistDeleteListener(this, position));
			box.show(getSupportFragmentManager(), "deletePlaylist");
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the negative button registers this handler, so any click here cancels.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
