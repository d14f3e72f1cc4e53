/*
 * Reports an exception by logging it and opening ErrorBoxActivity with the exception and an
 * optional action. If that launch fails, a short toast shows the message of the launch failure,
 * not of the original exception.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.ErrorBoxActivity;

public class ErrorBox {
	
	public static final void show(Exception e) {
		showWithAction(e, null, false);
	}
	
	public static final void showWithAction(Exception e, String action, boolean exit) {
		
		try
		{
			Log.e("ErrorBox", e.getMessage(), e);
			Intent intent = new Intent(App.getContext(), ErrorBoxActivity.class);						
			// Required because the activity is started from the application object rather than
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("action", action);
			intent.putExtra("exception", e);
			App.getInstance().startActivity(intent);
		}
		catch(Exception f)
		{
			showToast(f);
		}		
	}
		
	/**
	 * Show Android toast.
	 */
	public static void showToast(Exception e) {
		Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
