/*
 * Lets the user pick a Theme from a list whose rows come from the pref_theme_entries string array,
 * matched to Theme constants by position. newInstance stores the title id and the current Theme.
 * onCreateView inflates the generic layout, and setupViews loads the style values and binds a
 * plain ArrayAdapter. 100 ms after onStart, ThemeRestoreRunnable checks and highlights the current
 * theme's row. A click highlights the chosen row, passes its Theme to the listener and dismisses,
 * so the array order must follow the order of Theme.values().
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeChoiceDialog extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ThemeSelectedListener selectedListener;
	private ThemeCancelListener cancelListener;

	private View contentView;
	private int normalTextColor;
	private int selectedTextColor;

	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	/**
	 * Package-visible so that ThemeRestoreRunnable can select rows in it.
	 */
	ListView listView;
	private Handler handler = new Handler();
	private final Runnable restoreSelectionRunnable = new ThemeRestoreRunnable(this);

	/**
	 * The row currently drawn with the selected colour and drawable; it stays null until a restore
	 * or a click sets it.
	 */
	private View selectedView = null;

	private void setupViews() {

		Resources r = getResources();
		loadStyleAttributes();

		// A value of -1 leaves the layout's own title in place.
		int titleResourceId = getArguments().getInt("title", -1);

		if (titleResourceId != -1) {
			TextView titleView = (TextView) contentView
					.findViewById(R.id.txt_title);
			titleView.setText(r.getString(titleResourceId));
		}

		Button cancelButton = (Button) contentView
				.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		listView = (ListView) contentView.findViewById(R.id.list);

		// Row i of this array stands for Theme.values()[i]; both onItemClick and
		// ThemeRestoreRunnable rely on that mapping.
		final String[] array = r
				.getStringArray(R.array.pref_theme_entries);
		ArrayList<String> listItems = new ArrayList<String>(Arrays.asList(array));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				contentView.getContext(),
				R.layout.list_item_radiobutton, R.id.label, listItems);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Reads the same four attributes, in the same index order, as StringListDialog. A missing
	 * drawable stays null and a missing colour reads as 0. Recycling releases the TypedArray.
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

	

	public static ThemeChoiceDialog newInstance(final int titleResourceId,
			final Theme theme) {

		ThemeChoiceDialog dialog = new ThemeChoiceDialog();
		dialog.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		Bundle b = new Bundle();
		b.putInt("title", titleResourceId);
		// Stores the current theme, which ThemeRestoreRunnable reads back to find its row by
		// ordinal.
		b.putSerializable("value", theme);
		dialog.setArguments(b);
		return dialog;
	}
	
	
	
	
	/**
	 * Package-visible so that ThemeRestoreRunnable can highlight the restored row. Clicking the
	 * highlighted row again only restyles it.
	 */
	void setSelectedView(View selectedView) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialog_generic, null);
		setupViews();
		return contentView;
	}

	public void setSelectedListener(ThemeSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// ThemeRestoreRunnable looks up row views with getChildAt, so it runs 100 ms after start
		// rather than during view creation.
		handler.postDelayed(restoreSelectionRunnable, 100);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			setSelectedView(view);
			// With 3 Theme constants, a click on row 3 fails this check: the row is still
			// highlighted and the dialog closes, but no callback runs.
			if (selectedListener != null && position >= 0
					&& position < Theme.values().length) {
				Theme[] themes = Theme.values();
				selectedListener.onItemSelected(view, themes[position]);
			}
			dismiss();
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}
}
