/*
 * Run from CassetteOrderDialog.onStart, this marks the saved CassetteOrder as chosen, using its
 * ordinal as the row, so the entries array must list the orders in the enum's declaration order.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;

class CassetteOrderSelectionTask implements Runnable
{
	final CassetteOrderDialog dialog;

	CassetteOrderSelectionTask(CassetteOrderDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		try {
			CassetteOrder selection = (CassetteOrder)dialog.getArguments().getSerializable("value");
			
			if(selection != null) {
				int position = selection.ordinal();
				
				dialog.list.setSelection(position);
				dialog.list.setItemChecked(position, true);
				
				View view = dialog.list.getChildAt(position);
				
				if(view != null)
					dialog.selectView(view); 
			} 
			
		} catch(Exception ex) {
			// Exceptions are only logged, not shown, and the dialog stays usable.
			Log.e("handler", Log.getStackTraceString(ex));
		}
	} 	
}
