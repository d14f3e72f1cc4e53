/*
 * Settings screen: it loads the preference tree from XML, hooks each checkbox and button
 * preference to this fragment, and ticks the checkboxes from UserSettings. Checkbox changes are
 * written straight to UserSettings, some with side effects on the activity or other registered
 * screens. Button preferences open dialogs whose listeners receive this fragment. onCreate must
 * run initPreferences before syncCheckBoxes, which reads the fields initPreferences fills. The
 * fragment is registered in SharedRegistry from initPreferences until onDestroyView.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassetteplayer_tapedeck.Views.BasePreferenceFragment;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.dialog.AnimationQualityDialog;
import com.syterel.compactcassetteplayer_tapedeck.dialog.CassetteOrderDialog;
import com.syterel.compactcassetteplayer_tapedeck.dialog.LabelWritingsDialog;
import com.syterel.compactcassetteplayer_tapedeck.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_tapedeck.dialog.ThemeChoiceDialog;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ButtonSet;
import com.syterel.compactcassetteplayer_tapedeck.registry.SharedRegistry;

public class PreferencesFragment extends BasePreferenceFragment implements
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	private CheckBoxPreference notificationsPref;
	private CheckBoxPreference albumCoversPref;
	private Preference resetPref;
	private Preference animationPref;
	private Preference cassetteOrderPref;
	private Preference themePref;
	private Preference labelWritingsPref;
	private CheckBoxPreference rewindPref;
	private CheckBoxPreference rewindSoundPref;
	private CheckBoxPreference autoPausePref;
	private CheckBoxPreference autoPlayPref;
	private CheckBoxPreference notificationControlsPref;
	private CheckBoxPreference lockScreenPref;
	private CheckBoxPreference keepScreenOnPref;
	private CheckBoxPreference systemVolumePref;

	/**
	 * Each key must exist in the loaded XML; a missing one makes the next call throw, which aborts
	 * the remaining setup and lands in ErrorBox. The checkbox keys are the same strings
	 * onPreferenceChange dispatches on.
	 */
	private void initPreferences() {
		try {
			SharedRegistry.setPreferencesFragment(this);

			resetPref = findPreference("btn_reset_to_defaults");
			resetPref.setOnPreferenceClickListener(this);

			animationPref = findPreference("btn_animation_quality");
			animationPref.setOnPreferenceClickListener(this);

            cassetteOrderPref = findPreference("btn_cassette_order");
            cassetteOrderPref.setOnPreferenceClickListener(this);

			themePref = findPreference("btn_theme");
			themePref.setOnPreferenceClickListener(this);

			labelWritingsPref = findPreference("btn_label_writings");
			labelWritingsPref.setOnPreferenceClickListener(this);

			notificationsPref = (CheckBoxPreference) findPreference("chk_notifications");
			notificationsPref.setOnPreferenceChangeListener(this);

			rewindPref = (CheckBoxPreference) findPreference("chk_rewind");
			rewindPref.setOnPreferenceChangeListener(this);

			rewindSoundPref = (CheckBoxPreference) findPreference("chk_rewind_sound_fx");
			rewindSoundPref.setOnPreferenceChangeListener(this);

			autoPausePref = (CheckBoxPreference) findPreference("chk_auto_pause");
			autoPausePref.setOnPreferenceChangeListener(this);

			autoPlayPref = (CheckBoxPreference) findPreference("chk_auto_play");
			autoPlayPref.setOnPreferenceChangeListener(this);

			notificationControlsPref = (CheckBoxPreference) findPreference("chk_notification_controls");
			notificationControlsPref.setOnPreferenceChangeListener(this);

			lockScreenPref = (CheckBoxPreference) findPreference("chk_lock_screen_controls");
			lockScreenPref.setOnPreferenceChangeListener(this);

			keepScreenOnPref = (CheckBoxPreference) findPreference("chk_keep_screen_on");
			keepScreenOnPref.setOnPreferenceChangeListener(this);

			systemVolumePref = (CheckBoxPreference) findPreference("chk_setup_system_volume");
			systemVolumePref.setOnPreferenceChangeListener(this);

			albumCoversPref = (CheckBoxPreference) findPreference("chk_album_covers");
			albumCoversPref.setOnPreferenceChangeListener(this);

			// Get the custom preference
			Preference customPref = findPreference("pref_software_version");
			// Shows the installed version name as the summary. If the package is not found, only a
			// stack trace is printed and the summary is left as it was.
			try {
				PackageInfo pInfo = App
						.getContext()
						.getPackageManager()
						.getPackageInfo(
								App.getContext().getPackageName(), 0);
				customPref.setSummary(pInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
	}

	/**
	 * Copies each stored setting into its checkbox. setChecked does not pass through
	 * onPreferenceChange, so nothing is written back.
	 */
	final void syncCheckBoxes() {
		try {
			this.notificationsPref.setChecked(UserSettings.isUseNotifications());

			this.rewindPref.setChecked(UserSettings.isRewind());

			this.rewindSoundPref.setChecked(UserSettings.isRewindSoundFx());

			this.autoPausePref.setChecked(UserSettings.isAutoPause());

			this.autoPlayPref.setChecked(UserSettings.isAutoPlay());

			this.notificationControlsPref.setChecked(UserSettings.isNotificationControls());

			this.lockScreenPref.setChecked(UserSettings.isLockScreenControls());

			this.keepScreenOnPref.setChecked(UserSettings.isKeepScreenOn());

			this.systemVolumePref.setChecked(UserSettings.isSetUpSystemVolume());

			this.albumCoversPref.setChecked(UserSettings.isAlbumCovers());
		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
	}

	/**
	 * Asks each registered screen for a forced reload, and asks the player to redraw its album
	 * art; screens not registered are skipped.
	 */
	final void refreshViews() {
		if (SharedRegistry.getPlayerFragment() != null)
			SharedRegistry.getPlayerFragment().refreshAlbumArt();

		if (SharedRegistry.getPlaylistFragment() != null)
			SharedRegistry.getPlaylistFragment().reloadPlaylist(true);

		if (SharedRegistry.getSongsPageFragment() != null)
			SharedRegistry.getSongsPageFragment().loadSongs(true);

		if (SharedRegistry.getAlbumsFragment() != null)
			SharedRegistry.getAlbumsFragment().reloadAlbums(true);
	}

	/**
	 * Only asks; ResetDefaultsClickListener, given this fragment and the context, acts on
	 * confirmation.
	 */
	private void confirmResetSettings(Context context) {
		MessageBoxDialog box = MessageBoxDialog.newInstanceFromResources(
				R.string.pref_reset_to_defaults,
				R.string.pref_reset_to_defaults_question, ButtonSet.YesNo);
		box.setPositiveListener(new ResetDefaultsClickListener(this, context));
		box.show(getFragmentManager(), "cleanSettings");
	}

	/**
	 * Applies the choice to the registered activity at once; with no activity registered, only the
	 * stored setting changed.
	 */
	void applyKeepScreenOn(boolean keepScreenOn) {
		if (SharedRegistry.getActivity() != null) {
			if (keepScreenOn)
				SharedRegistry.getActivity().enableKeepScreenOn();
			else
				SharedRegistry.getActivity().disableKeepScreenOn();
		}
	}

	/**
	 * Preselects the stored cassette order; the choice goes to CassetteOrderChosenListener.
	 */
	private void showCassetteOrderDialog(Context context) {
		CassetteOrderDialog dialog = CassetteOrderDialog
				.newInstance(R.string.pref_cassette_order,
                        UserSettings.getCassetteOrder());
		dialog.setItemListener(new CassetteOrderChosenListener(this));
		dialog.show(getFragmentManager(), "chooseCassetteOrder");
	}

	/**
	 * Preselects the stored quality; the choice goes to AnimationQualityChosenListener.
	 */
	private void showAnimationDialog(Context context) {
		AnimationQualityDialog dialog = AnimationQualityDialog
				.newInstance(R.string.pref_animation_quality,
						UserSettings.getAnimationQuality());
		dialog.setItemListener(new AnimationQualityChosenListener(this));

		dialog.show(getFragmentManager(), "chooseAnimationQuality");
	}

	/**
	 * Preselects the stored theme; the choice goes to ThemeChosenListener.
	 */
	private void showThemeDialog(Context context) {

		ThemeChoiceDialog dialog = ThemeChoiceDialog
				.newInstance(R.string.pref_theme, UserSettings.getTheme());
		dialog.setSelectedListener(new ThemeChosenListener(this));
		dialog.show(getFragmentManager(), "chooseTheme");
	}

	/**
	 * Preselects the stored label writings; the choice goes to LabelWritingsChosenListener.
	 */
	private void showLabelWritingsDialog(final Context context) {

		LabelWritingsDialog dialog = LabelWritingsDialog.newInstance(
				R.string.pref_label_writings,
                UserSettings.getLabelWritings());
		dialog.setItemListener(new LabelWritingsChosenListener(this));
		dialog.show(getFragmentManager(), "chooseLabelWritings");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// Must precede initPreferences, because findPreference returns null for keys not yet
			// loaded.
			addPreferencesFromResource(R.xml.pref_general);

			// Init preferences.
			initPreferences();

			// Update check box preferences.
			syncCheckBoxes();
		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
	}

	/**
	 * Returning true lets the checkbox take the new value; false, for an unknown key or after an
	 * exception, keeps the old one. Every handled key is a checkbox, so newValue is cast to
	 * Boolean.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			boolean boolValue = (Boolean) newValue;

			String key = preference.getKey();

			if (key.equals("chk_notifications")) {
				UserSettings.setUseNotifications(boolValue);
				// Turning notifications off also turns notification controls off, both in the
				// setting and in its checkbox. Turning them on leaves controls unchanged.
				if (!boolValue) {
					UserSettings.setNotificationControls(boolValue);
					notificationControlsPref.setChecked(boolValue);
				}
				return true;
			} else if (key.equals("chk_rewind")) {
				UserSettings.setRewind(boolValue);
				return true;
			} else if (key.equals("chk_rewind_sound_fx")) {
				UserSettings.setRewindSoundFx(boolValue);
				return true;
			} else if (key.equals("chk_auto_pause")) {
				UserSettings.setAutoPause(boolValue);
				return true;
			} else if (key.equals("chk_auto_play")) {
				UserSettings.setAutoPlay(boolValue);
				return true;
			} else if (key.equals("chk_notification_controls")) {
				UserSettings.setNotificationControls(boolValue);
				return true;
			} else if (key.equals("chk_lock_screen_controls")) {
				UserSettings.setLockScreenControls(boolValue);
				return true;
			} else if (key.equals("chk_keep_screen_on")) {
				UserSettings.setKeepScreenOn(boolValue);
				// Stored first, then applied to the activity at once.
				applyKeepScreenOn(boolValue);
				return true;
			} else if (key.equals("chk_setup_system_volume")) {
				UserSettings.setSetUpSystemVolume(boolValue);
				return true;
			} else if (key.equals("chk_album_covers")) {
				UserSettings.setAlbumCovers(boolValue);
				// Album covers show on several screens, so every registered one reloads.
				refreshViews();
				return true;
			}

		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
		return false;
	}

	/**
	 * Each known button opens its dialog and reports the click as handled; unknown keys return
	 * false.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {

			String key = preference.getKey();

			if (key.equals("btn_reset_to_defaults")) {
				confirmResetSettings(preference.getContext());
				return true;
			} else if (key.equals("btn_animation_quality")) {
				showAnimationDialog(preference.getContext());
				return true;
			} else if (key.equals("btn_cassette_order")) {
				showCassetteOrderDialog(preference.getContext());
				return true;
			} else if (key.equals("btn_theme")) {
				showThemeDialog(preference.getContext());
				return true;
			} else if (key.equals("btn_label_writings")) {
				showLabelWritingsDialog(preference.getContext());
				return true;
			}

		} catch (Exception ex) {
			ErrorBox.show(ex);
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		// Registration ends before the base class tears down the view.
		SharedRegistry.setPreferencesFragment(null);

		super.onDestroyView();
	}
}
