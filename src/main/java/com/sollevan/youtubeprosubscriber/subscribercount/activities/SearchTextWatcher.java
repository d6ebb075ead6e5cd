/*
 * Debounces live search. Every edit cancels the pending searchRunnable, and when
 * "liveSearchResults" is on the runnable is reposted 1000 ms after the latest change.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	final MainActivity activity;
	final Runnable searchRunnable;

	SearchTextWatcher(final MainActivity activity, final Runnable searchRunnable) {
		this.activity = activity;
		this.searchRunnable = searchRunnable;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		if (MainActivity.preferences.getBoolean("liveSearchResults", false)) {
			// Because onTextChanged removed the earlier post, typing "abc" quickly leaves a single
			// search, about a second after the "c".
			activity.handler.postDelayed(searchRunnable, 1000);
		}

		// A blank field shows the favorites at once, with or without live search.
		if (activity.searchQuery.getText().toString().trim().isEmpty()) {
			MainActivity.showFavoritesView(activity);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.handler.removeCallbacks(searchRunnable);
	}
}
