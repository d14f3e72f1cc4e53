package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.SizeProvider;

import java.util.ArrayList;

/**
 * Radio-button rows of the string list dialog; the row at selection.getSelectedIndex() is drawn as chosen
 * (-1 marks none). The int argument is the label's view id, the row layout is always
 * list_item_radiobutton.
 */
public class ListItemAdapter extends ArrayAdapter<String> {
	
	/**
	 * Read on every bind, so a changed selection shows once the list redraws its rows.
	 */
	SizeProvider selection;
	
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int normalTextColor;
	private int selectedTextColor;
	
	public ListItemAdapter(Context ctx, int textViewResourceId, ArrayList<String> items, SizeProvider selection) {
		// The base class inflates list_item_radiobutton and puts each string into the view with
		// textViewResourceId.
		super(ctx, R.layout.list_item_radiobutton, textViewResourceId, items);
		this.selection = selection;
		
		// Same attributes and order as the dialog reads: off, on, normal colour, selected colour.
		TypedArray typedArray = ctx.getTheme().obtainStyledAttributes(new int[] {
				R.attr.attrRadioButtonOff,
				R.attr.attrRadioButtonOn,
				R.attr.attrDialogValueForeground,
				R.attr.attrDialogValueForegroundSelected });
		normalDrawable = typedArray.getDrawable(0);
		selectedDrawable = typedArray.getDrawable(1);
		// Default 0 makes the text fully transparent if the theme lacks the colour attribute.
		normalTextColor = typedArray.getColor(2, 0);
		selectedTextColor = typedArray.getColor(3, 0);
		// The TypedArray must be recycled; the values read above stay valid after it.
		typedArray.recycle();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates the row and sets the label text.
		View row = super.getView(position, convertView, parent);
		boolean selected = position == selection.getSelectedIndex();
		
		((TextView) row.findViewById(R.id.label)).setTextColor(selected ? selectedTextColor : normalTextColor);
		((ImageView) row.findViewById(R.id.image)).setImageDrawable(selected ? selectedDrawable : normalDrawable);
		
		return row;
	}
}
