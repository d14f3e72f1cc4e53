package com.syterel.compactcassetteplayer_tapedeck.Views.DragNDropListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be moved by dragging their handle. While dragging is disabled it behaves
 * as a plain ListView.
 */
public class DragNDropListView extends ListView {
	/**
	 * Dragging is on by default.
	 */
	private boolean draggingEnabled = true;
	private int dragHandleId;
	private OnItemDragListener dragListener;
	private View dragView;
	private int dragPosition = INVALID_POSITION;
	private float dragStartY;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDraggingEnabled(boolean draggingEnabled) {
		this.draggingEnabled = draggingEnabled;
	}

	public void setOnItemDragNDropListener(OnItemDragListener listener) {
		this.dragListener = listener;
	}

	/**
	 * Sets the adapter and takes the drag handle id from it.
	 */
	public void setDragNDropAdapter(DragNDropAdapter adapter) {
		// The handle id is read once, here. Set the adapter through this method, not setAdapter
		// alone.
		dragHandleId = adapter.getDragHandleId();
		setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!draggingEnabled) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// getAction is not masked, so secondary-pointer events match no case and go to the list.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int position = pointToPosition(x, y);
				if (position != INVALID_POSITION) {
					// Converts the adapter position to a child index. For example, position 12
					// with first visible position 10 is child 2.
					View row = getChildAt(position - getFirstVisiblePosition());
					View handle = row.findViewById(dragHandleId);
					// The rect is global, so it is compared with the raw touch point, not the
					// list-relative x and y.
					Rect hit = new Rect();
					// A drag starts only on the handle; the rest of the row keeps the list's own
					// touch handling.
					if (handle != null && handle.getGlobalVisibleRect(hit) && hit.contains((int) ev.getRawX(), (int) ev.getRawY())) {
						dragView = row;
						dragPosition = position;
						dragStartY = y;
						if (dragListener != null) {
							dragListener.onItemDragStarted(this, row, position, getItemIdAtPosition(position));
						}
						// Returning true claims the gesture, so the following move and up events
						// reach this view.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragView != null) {
					// The row follows the finger until it is dropped.
					dragView.setTranslationY(y - dragStartY);
					return true;
				}
				break;
			// A cancel ends the drag just like an up, but it never reports a move.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragView != null) {
					View row = dragView;
					int from = dragPosition;
					// The row is reset and the drag state cleared before the listener runs, so the
					// listener sees the row back in place.
					row.setTranslationY(0);
					dragView = null;
					dragPosition = INVALID_POSITION;
					// Dropped outside any row means no move.
					int to = ev.getAction() == MotionEvent.ACTION_UP ? pointToPosition(x, y) : INVALID_POSITION;
					if (to != INVALID_POSITION && to != from && dragListener != null) {
						// from and to are adapter positions. The view only reports the move; the
						// listener does the reordering.
						dragListener.onItemMoved(this, row, from, to, getItemIdAtPosition(from));
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
