/*
 * Shows a titled list of label-writing choices as radio-button rows and reports the picked
 * FolderEntity to an item listener. newInstance stores the title and current value as arguments;
 * onCreateView inflates the layout and runs setUpViews, which loads theme styles and fills the
 * list; onStart posts LabelWritingsSelectionTask, which checks the current row and calls
 * selectView. A row click moves the highlight, passes the matching FolderEntity on and dismisses;
 * Cancel closes the dialog.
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
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelWritingsDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//================================================================================
    // Fields
    //================================================================================   
	ListView list;
	/**
	 * Set in onCreateView; setUpViews and loadStyles read it, so they cannot run before inflation.
	 */
	private View rootView;

	private Handler handler = new Handler();
	/**
	 * Built with this dialog so it can reach list and selectView, which are package-private for
	 * it.
	 */
	private final Runnable selectionTask = new LabelWritingsSelectionTask(this);
	
	private View selectedView = null;
	/**
	 * Theme values read by loadStyles; the drawables may be null, which highlightView and
	 * unhighlightView allow for.
	 */
	private Drawable unselectedDrawable;
	private Drawable selectedDrawable;
	private int unselectedColor;
	private int selectedColor;
	
	/**
	 * Sets up the individual views necessary for this dialog.
	 */
	private void setUpViews() { 
		Resources resources = getResources();
		
		loadStyles();

		// -1 is the fallback when no title was stored, and the title view's text is then left as
		// it is.
		int resId = getArguments().getInt("title", -1);
			
		if(resId != -1) 
			((TextView)rootView.findViewById(R.id.txt_title)).setText(resources.getString(resId)); 		
		
		((Button)rootView.findViewById(R.id.cancel_button)).setOnClickListener(this);	
		
		list = (ListView) rootView.findViewById(R.id.list);
		
        // Create array of items
        String[] items =  resources.getStringArray(R.array.pref_label_writings_entries);
        List<String> listItems;        
        // Copied into an ArrayList because Arrays.asList is fixed-size; row order equals the
        // entries array order and must match FolderEntity's constant order.
        listItems = new ArrayList<>(Arrays.asList(items));
                        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
				rootView.getContext(),
				R.layout.list_item_radiobutton,
				R.id.label,
				listItems);
        		
        list.setAdapter(adapter);

        list.setOnItemClickListener(this);
	}	
	
	private void loadStyles() {
		// Load theme styles for the radio button items
		TypedArray a = rootView.getContext().getTheme()
				.obtainStyledAttributes(new int[] { 
				R.attr.attrRadioButtonOff,
				R.attr.attrRadioButtonOn,
				R.attr.attrDialogValueForeground,
				R.attr.attrDialogValueForegroundSelected
				}); 
		
		// Indexes follow the attribute array above: 0 and 1 are the off and on radio images, 2 and
		// 3 the plain and selected text colors, which fall back to 0 when the theme lacks them.
		unselectedDrawable = a.getDrawable(0);
		selectedDrawable =  a.getDrawable(1);
		
		unselectedColor = a.getColor(2, 0);
		selectedColor = a.getColor(3, 0);
		
		// The TypedArray must not be read after it is recycled.
		a.recycle();
	}
		
	/**
	 * Creates a new instance using the specified title.
	 * @param titleId	The title to use for the dialog.
	 * @return The newly created dialog instance.
	 */
	public static LabelWritingsDialog newInstance(int titleId, FolderEntity value) {
		LabelWritingsDialog frag = new LabelWritingsDialog();
		// No title, with the user's dialog theme; loadStyles reads its attributes from this theme.
		frag.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		
	    Bundle args = new Bundle();
	    args.putInt("title", titleId);
	    // The current value, read back by LabelWritingsSelectionTask to mark its row.
	    args.putSerializable("value", value);
	    frag.setArguments(args); 
	    
	    return frag;
	}
	
	/**
	 * Selects the specified view, and unselects the previous view if applicable.
	 * @param view	The View to select.
	 */
	void selectView(View view) {
		// Selecting the view that is already selected skips the unhighlight, so it is simply
		// highlighted again.
		if(selectedView != null && selectedView != view)
			unhighlightView(selectedView);
		
		selectedView = view;
		highlightView(selectedView);
	}
	
	private void unhighlightView(View view) {
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTextColor(unselectedColor);
		
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if(unselectedDrawable != null)
			image.setImageDrawable(unselectedDrawable);
	}
	
	private void highlightView(View view) {
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTextColor(selectedColor);
		
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if(selectedDrawable != null)
			image.setImageDrawable(selectedDrawable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate layout
		rootView = inflater.inflate(R.layout.dialog_generic, null);		
		
		// Set up views
		setUpViews();				
        return rootView;
	}
	
	//================================================================================
    // Event Handling
    //================================================================================  	
	
	private LabelWritingsItemListener itemListener;
	@SuppressWarnings("unused")
	private LabelWritingsCancelListener cancelListener;
	
	/**
	 * Sets the listener to fire when an item is selected.
	 * @param listener	The listener to use.
	 */
	public void setItemListener(LabelWritingsItemListener listener) {
		itemListener = listener;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Delayed 100 ms so the list can build its row views before the task looks one up with
		// getChildAt.
		handler.postDelayed(selectionTask, 100);
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch(view.getId()) {
			case R.id.cancel_button:
				if(cancelListener != null) 
					cancelListener.onCancel(view);
					
				// Close dialog
				dismiss(); 
				
				break;			
   	
			}
			
	 	} catch(Exception ex) { ErrorBox.show(ex); }
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any exception, including one from the listener, is shown through ErrorBox instead of
		// propagating.
		try {
			selectView(view);
			
			if(itemListener != null) {
				// Positions outside FolderEntity's constants are not reported, e.g. a sixth entry
				// with five constants fails 5 < 5, yet the dialog still closes.
				if(position >= 0 && position < FolderEntity.values().length)
					itemListener.onItemSelected(view, FolderEntity.values()[position]);
			}		
			
			// Close dialog
			dismiss();	
			
		} catch(Exception ex) { ErrorBox.show(ex); }
	}
}
