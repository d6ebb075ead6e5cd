/*
 * Runs MainActivity.performSearch when the keyboard's search action fires in the query field.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final MainActivity activity;

	SearchEditorActionListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			MainActivity.performSearch(activity, MainActivity.preferences);
			handled = true;
		}
		// Returning true consumes the search action. Other actions return false and keep their
		// default handling.
		return handled;
	}
}
