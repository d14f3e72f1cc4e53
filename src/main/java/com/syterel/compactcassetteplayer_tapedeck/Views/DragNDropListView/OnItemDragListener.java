package com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView;

import android.view.View;

/**
 * Listener for rows dragged within a DragNDropListView.
 */
public interface OnItemDragListener {
	/**
	 * Called when a row is picked up by its drag handle.
	 *
	 * @param list     the list holding the row
	 * @param view     the row being dragged
	 * @param position the adapter position of the row
	 * @param id       the row id
	 */
	void onItemDragStarted(DragNDropListView list, View view, int position, long id);

	/**
	 * Called when a dragged row is dropped.
	 *
	 * @param list the list holding the row
	 * @param view the row that was dragged
	 * @param from the adapter position it was picked up from
	 * @param to   the adapter position it was dropped on
	 * @param id   the row id
	 */
	void onItemMoved(DragNDropListView list, View view, int from, int to, long id);
}
