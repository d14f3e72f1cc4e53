package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;

import java.lang.reflect.Method;

/**
 * A support Fragment that shows a framework preference screen in a ListView, so the settings can be
 * a page of the support pager. The PreferenceManager members it needs that are not public are
 * reached through reflection.
 */
public abstract class BasePreferenceFragment extends Fragment {

	/**
	 * First request code the preference manager hands out, the value PreferenceFragment uses.
	 */
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate so subclasses can add preferences there, before any view exists.
		preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		// Uses the framework list id, so code looking up android.R.id.list finds this view.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The screen is usually inflated in onCreate, before the list exists, so it is bound here.
		bindPreferences();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lets the manager notify preferences that registered for the activity stop.
		callManager("dispatchActivityStop");
	}

	@Override
	public void onDestroyView() {
		// Cleared so bindPreferences, which checks for null, does not bind to a destroyed view.
		listView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the manager tell preferences that the host is destroyed, for example so open
		// dialogs are dismissed.
		callManager("dispatchActivityDestroy");
	}

	/**
	 * Inflates the preferences of the XML resource into the screen (a new one on the first call) and
	 * shows it once the list exists.
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
		// setPreferences is not public, so it is called through reflection.
		callManager("setPreferences", preferenceScreen);
		bindPreferences();
	}

	public Preference findPreference(CharSequence key) {
		return preferenceManager.findPreference(key);
	}

	private void bindPreferences() {
		if (preferenceScreen != null && listView != null)
			preferenceScreen.bind(listView);
	}

	/**
	 * Calls a PreferenceManager method that is not public; only methods without arguments or with
	 * one PreferenceScreen argument are used.
	 */
	private void callManager(String name, PreferenceScreen... screen) {
		try {
			// getDeclaredMethod finds non-public methods declared on PreferenceManager itself. An
			// unknown name throws, and ErrorBox shows the error.
			Method method = screen.length == 0
					? PreferenceManager.class.getDeclaredMethod(name)
					: PreferenceManager.class.getDeclaredMethod(name, PreferenceScreen.class);
			method.setAccessible(true);
			// The cast passes the array as the argument list; an empty array means no arguments.
			method.invoke(preferenceManager, (Object[]) screen);
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}
}
