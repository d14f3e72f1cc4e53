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
import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog designed to create an animation quality selection list.
 */
public class AnimationQualityDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//================================================================================
    // Fields
    //================================================================================   
	ListView list;
	private View rootView;

	private Handler handler = new Handler();
	private final Runnable selectionTask = new AnimationQualitySelectionTask(this);
	
	private View selectedView = null;
	private Drawable unselectedDrawable;
	private Drawable selectedDrawable;
	private int unselectedColor;
	private int selectedColor;
	
	/**
	 * Sets up the individual views necessary for this dialog.
	 */
	private void setUpViews() { 
		// Resources come from the fragment, so this only runs once it is attached, which holds
		// inside the view-creation callback.
		Resources resources = getResources();
		
		// Must run before any view is highlighted, or the colours and drawables are still 0 and
		// null.
		loadStyles();

		// An absent "title" argument yields -1, which leaves the layout's own title text in place.
		int resId = getArguments().getInt("title", -1);
			
		if(resId != -1) 
			((TextView)rootView.findViewById(R.id.txt_title)).setText(resources.getString(resId)); 		
		
		((Button)rootView.findViewById(R.id.cancel_button)).setOnClickListener(this);	
		
		list = (ListView) rootView.findViewById(R.id.list);
		
        // Create array of items
        String[] items =  resources.getStringArray(R.array.animation_quality_entries);
        List<String> listItems;        
        // List order must match AnimationQuality's declaration order, because a click position is
        // used directly as an enum ordinal.
        listItems = new ArrayList<>(Arrays.asList(items));
                        
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
				rootView.getContext(),
				R.layout.list_item_radiobutton,
				R.id.label,
				listItems);
        		
        list.setAdapter(adapter);

        list.setOnItemClickListener(this);
	}	
	
	/**
	 * Reads the off/on radio drawables and the normal/selected label colours from the dialog's
	 * theme, which requires rootView to be set already.
	 */
	private void loadStyles() {
		// Load theme styles for the radio button items
		TypedArray a = rootView.getContext().getTheme()
				.obtainStyledAttributes(new int[] { 
				R.attr.attrRadioButtonOff,
				R.attr.attrRadioButtonOn,
				R.attr.attrDialogValueForeground,
				R.attr.attrDialogValueForegroundSelected
				}); 
		
		unselectedDrawable = a.getDrawable(0);
		selectedDrawable =  a.getDrawable(1);
		
		unselectedColor = a.getColor(2, 0);
		selectedColor = a.getColor(3, 0);
		
		a.recycle();
	}
		
	/**
	 * Creates a new instance using the specified title.
	 * @param titleId	The title to use for the dialog.
	 * @return The newly created dialog instance.
	 */
	public static AnimationQualityDialog newInstance(int titleId, AnimationQuality value) {
		AnimationQualityDialog frag = new AnimationQualityDialog();
		// No title, with the user's dialog theme; the theme chosen here decides what loadStyles
		// later reads.
		frag.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		
	    Bundle args = new Bundle();
	    args.putInt("title", titleId);
	    args.putSerializable("value", value);
	    frag.setArguments(args); 
	    
	    return frag;
	}
	
	/**
	 * Selects the specified view, and unselects the previous view if applicable.
	 * @param view	The View to select.
	 */
	void selectView(View view) {
		// Reselecting the same view only highlights it again, without clearing it first.
		if(selectedView != null && selectedView != view)
			unhighlightView(selectedView);
		
		selectedView = view;
		highlightView(selectedView);
	}
	
	private void unhighlightView(View view) {
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setTextColor(unselectedColor);
		
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// With no drawable in the theme, the image keeps whatever it last showed.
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
	
	private AnimationQualityItemListener itemListener;
	@SuppressWarnings("unused")
	private AnimationQualityCancelListener cancelListener;
	
	/**
	 * Sets the listener to fire when an item is selected.
	 * @param listener	The listener to use.
	 */
	public void setItemListener(AnimationQualityItemListener listener) {
		itemListener = listener;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Waits 100 ms so the list can lay out its rows before the stored value is highlighted;
		// posting earlier would find no child views.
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
		try {
			selectView(view);
			
			if(itemListener != null) {
				// Positions outside the enum range are ignored, but the dialog still closes.
				if(position >= 0 && position < AnimationQuality.values().length)
					itemListener.onItemSelected(view, AnimationQuality.values()[position]);
			}		
			
			// Close dialog
			dismiss();	
			
		} catch(Exception ex) { ErrorBox.show(ex); }
	}
}
