/*
 * Builds the settings screen from R.xml.preferences and attaches two change listeners.
 * SearchAmountPreferenceListener checks the search result amount, and LanguageChangeListener
 * restarts the app on a language change.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.clown.subscriber.youtubesub.getsub.R;

public final class SettingsFragment extends PreferenceFragment {

	int loadCount = 0;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);

		setHasOptionsMenu(true);
		// The default shared preferences of SettingsActivity.appContext are the store that the
		// language listener writes to and reads back from.
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(SettingsActivity.appContext);
		// The casts need the XML to define these keys as an EditTextPreference and a
		// ListPreference.
		final EditTextPreference searchResultAmountPref = (EditTextPreference) findPreference("searchResultAmount");
		searchResultAmountPref
				.setOnPreferenceChangeListener(new SearchAmountPreferenceListener(this));

		final ListPreference appLanguagePref = (ListPreference) findPreference("app_language");
		appLanguagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this, preferences));
	}
}
