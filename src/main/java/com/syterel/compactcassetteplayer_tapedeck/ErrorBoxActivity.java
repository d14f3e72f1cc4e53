package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the exception passed in the "exception" extra, with the "action" extra as title when one
 * is given. Its own failures are only logged, because reporting them through ErrorBox would start
 * this activity again.
 */
public class ErrorBoxActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setTheme(UserSettings.getDialogThemeResId());
		} catch (Exception e) {
			// Without the stored settings the default theme stays, and the error is still shown.
			Log.e("ErrorBoxActivity", Log.getStackTraceString(e));
		}

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_error_box);

			String action = getIntent().getStringExtra("action");
			// The extra must be a Throwable. Any other serializable type fails the cast, and that
			// failure is only logged.
			Throwable error = (Throwable) getIntent().getSerializableExtra("exception");

			((TextView) findViewById(R.id.txt_title)).setText(action != null ? action : getString(R.string.error_title));
			// Without an exception, only the title is filled in.
			if (error != null) {
				((TextView) findViewById(R.id.txt_message)).setText(error.toString());
				((TextView) findViewById(R.id.txt_details)).setText(Log.getStackTraceString(error));
			}
			findViewById(R.id.positive_button).setOnClickListener(this);
		} catch (Exception e) {
			Log.e("ErrorBoxActivity", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onClick(View v) {
		// No result is set; this activity only reports.
		finish();
	}
}
