/*
 * Opens two dialog-style activities for a result, turning string resource ids into Intent extras.
 * Any failure, such as a missing resource, goes to ErrorBox.show instead of propagating.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.syterel.compactcassetteplayer_tapedeck.EditBoxActivity;
import com.syterel.compactcassetteplayer_tapedeck.PlaylistSelectActivity;

public class DialogLauncher {
	
	public static final void startPlaylistSelect(Activity activity, int titleResId, int descriptionResId, int negativeBtnResId) {
		
		try
		{
			Resources res = activity.getResources();
			Intent activityIntent = new Intent(activity, PlaylistSelectActivity.class);
			activityIntent.putExtra("title", res.getString(titleResId));
			activityIntent.putExtra("message", res.getString(descriptionResId));		
			activityIntent.putExtra("negative_button", res.getString(negativeBtnResId));			
			// The result reaches the calling activity's onActivityResult tagged with request code
			// 3.
			activity.startActivityForResult(activityIntent, 3);							
		}
		catch(Exception f)
		{
			ErrorBox.show(f);
		}
	}
	
	public static final void startEditBox(Activity activity, int titleResId, int descriptionResId, int positiveBtnResId, int negativeBtnResId, String preset) {
		
		try
		{
			Resources res = activity.getResources();
			Intent activityIntent = new Intent(activity, EditBoxActivity.class);
			activityIntent.putExtra("title", res.getString(titleResId));
			activityIntent.putExtra("message", res.getString(descriptionResId));
			activityIntent.putExtra("positive_button", res.getString(positiveBtnResId));
			activityIntent.putExtra("negative_button", res.getString(negativeBtnResId));
			// preset is passed as the value extra and may be null.
			activityIntent.putExtra("value", preset);
			// Uses request code 2, distinct from the playlist picker's 3, so the caller can tell
			// the two results apart.
			activity.startActivityForResult(activityIntent, 2);			
		}
		catch(Exception f)
		{
			ErrorBox.show(f);
		}
	}
}
