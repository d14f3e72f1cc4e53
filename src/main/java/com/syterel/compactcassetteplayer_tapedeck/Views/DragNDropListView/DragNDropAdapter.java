package com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView;

import android.widget.ListAdapter;

/**
 * Adapter of a DragNDropListView; its rows are picked up by the view with the drag handle id.
 */
public interface DragNDropAdapter extends ListAdapter {
	/**
	 * Gets the id of the view inside each row that starts a drag.
	 *
	 * @return the drag handle view id
	 */
	int getDragHandleId();
}
