/*
 * Restores the current choice in AnimationQualityDialog, which posts this task from onStart: the
 * AnimationQuality under "value" gives, by its ordinal, the list row to scroll to and check.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;

class AnimationQualitySelectionTask implements Runnable
{
	final AnimationQualityDialog dialog;

	AnimationQualitySelectionTask(AnimationQualityDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		try {
			AnimationQuality selection = (AnimationQuality)dialog.getArguments().getSerializable("value");
			
			if(selection != null) {
				int position = selection.ordinal();
				
				dialog.list.setSelection(position);
				dialog.list.setItemChecked(position, true);
				
				// getChildAt may return null here; the row then stays checked but is not
				// highlighted.
				View view = dialog.list.getChildAt(position);
				
				if(view != null)
					dialog.selectView(view); 
			} 
			
		} catch(Exception ex) {
			Log.e("handler", Log.getStackTraceString(ex));
		}
	} 	
}
