package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;

final class SearchAmountPreferenceListener implements Preference.OnPreferenceChangeListener {

	final SettingsFragment fragment;

	SearchAmountPreferenceListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Valid amounts are 1 to 50. Outside that, or when the text is not a number of at most
		// nine digits (an empty text too), a toast shows and "10" is written.
		if (!newValue.toString().matches("\\d{1,9}")
				|| Integer.parseInt(newValue.toString()) <= 0
				|| Integer.parseInt(newValue.toString()) > 50) {
			Toast.makeText(fragment.getActivity(),
					R.string.error_maximum_50_search_results,
					Toast.LENGTH_LONG).show();

			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
					.edit().putString("searchResultAmount", "10").apply();
			return false;
		}

		return true;
	}
}
