/*
 * Fills a dialog-themed form from the intent extras "title", "message", "value", "positive_button"
 * and "negative_button", then waits for a button press. Both buttons share onClick, which sets the
 * result by view id and closes the activity, so the caller sees the outcome in onActivityResult.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Asks for one line of text, preset from the "value" extra. The positive button returns it as the
 * String extra "result"; the negative button cancels.
 */
public class EditBoxActivity extends Activity implements View.OnClickListener {

	private EditText valueEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView, and the title feature is dropped before content
		// is added, as Android requires for both.
		setTheme(UserSettings.getDialogThemeResId());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_box);

		try {
			Intent intent = getIntent();
			((TextView) findViewById(R.id.txt_title)).setText(intent.getStringExtra("title"));
			((TextView) findViewById(R.id.txt_message)).setText(intent.getStringExtra("message"));

			valueEdit = (EditText) findViewById(R.id.edit_value);
			valueEdit.setText(intent.getStringExtra("value"));

			Button positiveButton = (Button) findViewById(R.id.positive_button);
			positiveButton.setText(intent.getStringExtra("positive_button"));
			positiveButton.setOnClickListener(this);

			Button negativeButton = (Button) findViewById(R.id.negative_button);
			negativeButton.setText(intent.getStringExtra("negative_button"));
			negativeButton.setOnClickListener(this);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read at click time, so the caller gets what was typed, not the preset value.
		switch (v.getId()) {
		case R.id.positive_button:
			Intent result = new Intent();
			result.putExtra("result", valueEdit.getText().toString());
			setResult(Activity.RESULT_OK, result);
			break;
		case R.id.negative_button:
			setResult(Activity.RESULT_CANCELED);
			break;
		}
		// Runs after either branch, so the result set just above reaches the caller as the
		// activity closes.
		finish();
	}
}
