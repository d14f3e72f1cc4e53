package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Asks the user to rate the app, with a positive and a negative button.
 * 
 */
public class RateUsDialog extends DialogFragment implements View.OnClickListener {

	private Button negativeButton;
	private Button positiveButton;
	private View contentView;

	private RateUsPositiveListener positiveListener;
	private RateUsNegativeListener negativeListener;

	public RateUsDialog() {
		super();
	}

	private void initViews() {
		try {
			positiveButton = (Button) contentView
					.findViewById(R.id.positive_button);
			positiveButton.setOnClickListener(this);
			negativeButton = (Button) contentView
					.findViewById(R.id.negative_button);
			negativeButton.setOnClickListener(this);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	/**
	 * Create an instance of the rate-us dialog.
	 * 
	 * @return An instance of the rate-us dialog.
	 */
	public static RateUsDialog newInstance() {

		RateUsDialog dialog = new RateUsDialog();
		dialog.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.dialog_rate_us, null);
		initViews();
		return contentView;
	}

	public void setPositiveListener(RateUsPositiveListener listener) {
		this.positiveListener = listener;
	}

	/**
	 * Both buttons run their listener, if one is set, then dismiss(). Any exception goes to ErrorBox.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.positive_button:
				if (positiveListener != null) {
					positiveListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.negative_button:
				if (negativeListener != null) {
					negativeListener.onClick(v);
				}
				dismiss();
				break;
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

}
