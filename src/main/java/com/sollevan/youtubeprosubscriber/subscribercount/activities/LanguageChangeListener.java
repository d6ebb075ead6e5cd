/*
 * Handles a change of the language setting. It starts the app's launch intent with clear-top,
 * clear-task and new-task flags, so a fresh task replaces the current one, and the settings
 * activity is finished. It then saves the chosen code under "app_language" and confirms the change
 * with a toast.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;

import java.util.Locale;

final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsFragment fragment;
	final SharedPreferences preferences;

	LanguageChangeListener(final SettingsFragment fragment, final SharedPreferences preferences) {
		this.fragment = fragment;
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
		final Intent startAppIntent = SettingsActivity.appContext
				.getPackageManager()
				.getLaunchIntentForPackage(SettingsActivity.appContext.getPackageName());
		startAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.getActivity().finish();
		fragment.startActivity(startAppIntent);

		preferences.edit().putString("app_language", newValue.toString()).apply();

		// The saved code is read back, falling back to the device language, and turned into a name
		// in the current default locale; "de" under an English locale gives "German", which
		// replaces "%1" in the message.
		String langStringEnglishName = new Locale(preferences.getString("app_language", Locale
				.getDefault().getLanguage())).getDisplayLanguage();

		Toast.makeText(
				SettingsActivity.appContext,
				SettingsActivity.appContext.getString(R.string.msg_changed_lang_to).replace("%1",
						langStringEnglishName),
				Toast.LENGTH_LONG).show();

		return true;
	}
}
