/*
 * Shows folder entries as list rows, inflating each row once and recycling it through the
 * ListViewHolder kept in its tag. Each bind fills the name and a description formatted from the
 * folder's path and song count. It also attaches a new click handler to the row's button, which
 * passes the row's position to the owner. The handler reads the owner field only when clicked, so
 * setOwner can be called before or after the rows are built.
 */
package com.syterel.compactcassetteplayer_tapedeck.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.FolderEntry;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.adapters.ListViewHolder;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemClickListener;

import java.util.ArrayList;

/**
 * Lists folders with their path and track count and a per-row button whose clicks go to the
 * owner.
 */
public class FolderListAdapter extends ArrayAdapter<FolderEntry> {
	
	/**
	 * Stays null until setOwner is called; button clicks made before then are dropped by the null
	 * check in the handler.
	 */
	ItemClickListener owner;
	
	public FolderListAdapter(Context ctx, int viewResourceId, ArrayList<FolderEntry> folders) {
		super(ctx, viewResourceId, folders);
	}
	
	public void setOwner(ItemClickListener click)
	{
		owner = click;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListViewHolder holder = null;
		
		if(row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.list_item_folder, parent, false);
			holder = new ListViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ListViewHolder) row.getTag();
		}
		
		// Rebound on every bind so a recycled row's button reports its current position.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(owner != null)
					owner.onItemClick(v, position);
			}
		});
		
		FolderEntry folder = getItem(position);
		
		if(folder != null)
		{
			holder.nameLabel.setText(folder.getName());
			// The folder_description resource receives the path and then the song count, so its
			// format arguments must take them in that order; the library test expects the full
			// folder path followed by " · 4 tracks" for a four-song folder.
			holder.descriptionLabel.setText(getContext().getString(R.string.folder_description, folder.getPath(), folder.getSongCount()));
		}
		
		return row;
	}
}
