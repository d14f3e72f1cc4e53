/*
 * Shows a titled list of strings as radio-style rows, reports the clicked row's index to a
 * listener and then dismisses. A factory puts the title id, the preselected index and the strings
 * into the arguments. onCreateView inflates the generic layout, and setupViews loads the theme
 * colours and drawables, binds a ListItemAdapter that receives this dialog as its SizeProvider,
 * and restores the list scroll. The scroll position lives in static fields shared by every
 * instance: a pick saves it, and the next dialog reapplies it both in setupViews and 100 ms after
 * onStart.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.adapters.ListItemAdapter;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.SizeProvider;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;

public class StringListDialog extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, SizeProvider {

	private StringItemSelectedListener itemSelectedListener;
	private CancelButtonListener cancelListener;

	private View contentView;
	private int normalTextColor;
	private int selectedTextColor;

	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private ListView list;
	private int selected;
	private View selectedView = null;

	/**
	 * The handler is created with the dialog, so posted runnables run on the looper of the thread
	 * that built the fragment.
	 */
	private Handler handler = new Handler();
	private final Runnable restoreScrollRunnable = new ScrollRestoreRunnable(this);
	
	// Make the scrolling position static.
	private static int savedFirstVisible;
	/**
	 * Both static fields start at 0, so a dialog shown before any save scrolls to the top. The
	 * saved row is checked against each list's size before it is used.
	 */
	private static int savedOffset;

	private void setupViews() {

		Resources r = getResources();
		loadStyleAttributes();

		// Holds -1 when there is no value argument; getSelectedIndex returns this field.
		selected = getArguments().getInt("value", -1);

		// A value of -1 keeps whatever title the layout already has.
		int titleResourceId = getArguments().getInt("title", -1);

		if (titleResourceId != -1) {
			TextView titleView = (TextView) contentView
					.findViewById(R.id.txt_title);
			titleView.setText(r.getString(titleResourceId));
		}

		Button cancelButton = (Button) contentView
				.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		list = (ListView) contentView.findViewById(R.id.list);

		ArrayList<String> items = getArguments()
				.getStringArrayList("source");
		ListItemAdapter adapter = new ListItemAdapter(
				contentView.getContext(), R.id.label, items, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// This early restore runs before the dialog is shown; onStart repeats it later.
		restoreScrollPosition();
	}

	/**
	 * Attribute indexes 0 to 3 follow the order of the array. A missing colour reads as 0 and a
	 * missing drawable as null, which select and deselect skip. The TypedArray must be recycled
	 * after reading.
	 */
	private void loadStyleAttributes() {
		TypedArray typedArray = contentView.getContext().getTheme()
				.obtainStyledAttributes(new int[] {
						R.attr.attrRadioButtonOff,
						R.attr.attrRadioButtonOn,
						R.attr.attrDialogValueForeground,
						R.attr.attrDialogValueForegroundSelected });

		normalDrawable = typedArray
				.getDrawable(0);
		selectedDrawable = typedArray
				.getDrawable(1);
		normalTextColor = typedArray
				.getColor(
						2, 0);
		selectedTextColor = typedArray
				.getColor(
						3,
						0);

		typedArray.recycle();
	}

	/**
	 * Restore the scrolled position of the list view.
	 */
	final void restoreScrollPosition() {
		// Restore the scroll position
		try {
			// A saved row past the end of this list, for example row 12 in a 5-item list, is
			// ignored, so a position saved from a longer list cannot go out of range.
			if (list != null && savedFirstVisible >= 0
					&& savedFirstVisible < list.getCount()) {
				list.setSelectionFromTop(savedFirstVisible, savedOffset);
			}
		} catch (Exception e) {
			// DO NOTHING
		}
	}

	public static StringListDialog newInstance(final int titleResourceId,
			final ArrayList<String> items, final int selectedIndex) {

		StringListDialog dialog = new StringListDialog();
		dialog.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		Bundle b = new Bundle();
		b.putInt("title", titleResourceId);
		b.putInt("value", selectedIndex);
		b.putStringArrayList("source", items);
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Only the newly clicked view keeps the selected style. Clicking the view that is already
	 * selected just restyles it.
	 */
	private void setSelectedView(View selectedView) {
		if (this.selectedView != null && this.selectedView != selectedView) {
			deselect(this.selectedView);
		}
		this.selectedView = selectedView;
		select(this.selectedView);
	}

	private void deselect(View view) {
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTextColor(normalTextColor);
		ImageView buttonImageView = (ImageView) view.findViewById(R.id.image);

		if (normalDrawable != null) {
			buttonImageView.setImageDrawable(normalDrawable);
		}

	}

	private void select(View view) {
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTextColor(selectedTextColor);
		ImageView buttonImageView = (ImageView) view.findViewById(R.id.image);

		if (selectedDrawable != null) {
			buttonImageView.setImageDrawable(selectedDrawable);
		}

	}


	@Override
	public int getSelectedIndex() {
		return selected;
	}

	/**
	 * Remember the current scroll position of the list view.
	 */
	public void saveScrollPosition() {
		try {
			if (list != null) {
				View topView = list.getChildAt(0);
				// This is the pixel offset of the first visible row inside the padding. A top of
				// 20 with a padding of 8 gives 12, which setSelectionFromTop later reapplies.
				int offset = (topView == null ? 0 : (topView.getTop() - list
						.getPaddingTop()));
				savedFirstVisible = list.getFirstVisiblePosition();
				savedOffset = offset;
			}
		} catch (Exception e) {
			// DO NOTHING
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialog_generic, null);
		setupViews();
		return contentView;
	}

	public void setItemSelectedListener(
			StringItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Repeats the restore 100 ms after start by posting ScrollRestoreRunnable on the handler.
		handler.postDelayed(restoreScrollRunnable, 100);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.cancel_button:
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismiss();
				break;
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	/**
	 * The selection is styled first, the listener is told and the scroll is saved, then dismiss() runs
	 * even when no listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			setSelectedView(view);
			// The scroll is saved only when a listener is set, so a cancel or a pick with no
			// listener keeps the earlier saved position.
			if (itemSelectedListener != null && position >= 0) {
				itemSelectedListener.onItemSelected(view, position);
				saveScrollPosition();
			}
			dismiss();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}
}
