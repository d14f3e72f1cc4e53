/*
 * Shows a title, a message and up to two buttons in a dialog fragment. A factory stores the title
 * text, the message text and a ButtonSet in the fragment arguments. onCreateView then inflates the
 * layout, initViews wires both buttons to this dialog, and bindDialogContent fills in the text and
 * hides any button the ButtonSet does not use. A button click runs the matching listener and then
 * dismisses the dialog.
 */
package com.syterel.compactcassetteplayer_tapedeck.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ButtonSet;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

/**
 * Presents a message to the user, along with one, two or none buttons for user
 * decision.
 * 
 */
public class MessageBoxDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * These view references are valid only after onCreateView has inflated contentView.
	 */
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private View contentView;

	/**
	 * Both listeners are optional; when one is null, a click on its button only dismisses the
	 * dialog.
	 */
	private PositiveButtonListener positiveListener;
	private NegativeButtonListener negativeListener;

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so all content
	 * travels in the arguments bundle rather than in constructor parameters.
	 */
	public MessageBoxDialog() {
		super();
	}

	/**
	 * Must run after contentView is inflated. A failed lookup is shown through ErrorBox instead of
	 * being thrown to the caller.
	 */
	private void initViews() {
		try {
			titleView = (TextView) contentView.findViewById(R.id.txt_title);
			messageView = (TextView) contentView.findViewById(R.id.txt_message);
			positiveButton = (Button) contentView.findViewById(R.id.positive_button);
			positiveButton.setOnClickListener(this);
			negativeButton = (Button) contentView.findViewById(R.id.negative_button);
			negativeButton.setOnClickListener(this);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	private void bindDialogContent() {

		Resources r = getResources();
		// The value -1 marks a button with no label, and the visibility step below hides such a
		// button.
		int defaultActionResourceId = -1;
		int defaultActionTextResourceId = -1;
		int secondaryActionResourceId = -1;
		int secondaryActionResourceTextId = -1;

		String title = getArguments().getString("title");
		titleView = (TextView) contentView.findViewById(R.id.txt_title);
		titleView.setText(title);

		String message = getArguments().getString("message");
		messageView = (TextView) contentView.findViewById(R.id.txt_message);
		messageView.setText(message);

		ButtonSet buttonSet = (ButtonSet) getArguments().getSerializable("buttons");

		// Ok fills only the positive label. Any value other than these three, including a null
		// ButtonSet, leaves both ids at -1, so both buttons end up hidden.
		if (buttonSet == ButtonSet.Ok) {
			defaultActionResourceId = R.string.msgbox_dialog_ok;
		} else if (buttonSet == ButtonSet.OkCancel) {
			defaultActionResourceId = R.string.msgbox_dialog_ok;
			secondaryActionResourceId = R.string.msgbox_dialog_cancel;
		} else if (buttonSet == ButtonSet.YesNo) {
			defaultActionResourceId = R.string.msgbox_dialog_yes;
			secondaryActionResourceId = R.string.msgboxt_dialog_no;
		}

		if (defaultActionResourceId != -1) {
			defaultActionTextResourceId = defaultActionResourceId;
		}

		if (defaultActionTextResourceId != -1) {
			positiveButton.setText(r.getString(defaultActionTextResourceId));
		}

		if (secondaryActionResourceId != -1) {
			secondaryActionResourceTextId = secondaryActionResourceId;
		}
		if (secondaryActionResourceTextId != -1) {
			negativeButton.setText(r.getString(secondaryActionResourceTextId));
		}
		// For OkCancel, both buttons show the OK and Cancel strings. For Ok, the negative button
		// is set to GONE, so it takes no layout space.
		positiveButton.setVisibility(defaultActionTextResourceId != -1 ? View.VISIBLE : View.GONE);
		negativeButton.setVisibility(secondaryActionResourceTextId != -1 ? View.VISIBLE : View.GONE);

	}

	/**
	 * Create an instance using message box dialog using localizable string ids.
	 * 
	 * @param titleResourceId
	 *            The title.
	 * @param messageResourceId
	 *            The message.
	 * @param buttonSet
	 *            The buttons presented to the user.
	 * @return An instance if the Message box dialog.
	 */
	public static MessageBoxDialog newInstanceFromResources(final int titleResourceId, final int messageResourceId, final ButtonSet buttonSet) {
		// The strings are resolved here from the application resources, so the arguments hold text
		// rather than ids, and bindDialogContent treats both factories the same way.
		Resources r = App.getInstance().getResources();
		MessageBoxDialog dialog = new MessageBoxDialog();
		dialog.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		Bundle b = new Bundle();
		b.putString("title", r.getString(titleResourceId));
		b.putString("message", r.getString(messageResourceId));
		b.putSerializable("buttons", buttonSet);
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Stores the same arguments as newInstanceFromResources, but takes the title and message as
	 * ready text.
	 */
	public static MessageBoxDialog newInstance(final String title, final String message, final ButtonSet buttonSet) {
		MessageBoxDialog dialog = new MessageBoxDialog();
		dialog.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResId());
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("message", message);
		b.putSerializable("buttons", buttonSet);
		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent. The order of the next two calls matters because
		// bindDialogContent needs the buttons that initViews finds.
		contentView = inflater.inflate(R.layout.dialog_message_box, null);
		initViews();
		bindDialogContent();
		return contentView;
	}

	/**
	 * The listener is read at click time, so it can be set or replaced at any point while the
	 * dialog is showing.
	 */
	public void setPositiveListener(PositiveButtonListener listener) {
		this.positiveListener = listener;
	}

	/**
	 * Either button runs its listener first, if one is set, and then dismiss(). A listener exception
	 * skips dismiss() and goes to ErrorBox.
	 */
	@Override
	public void onClick(View v) {
		try {
			// A click from any other view matches no case and does nothing.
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
