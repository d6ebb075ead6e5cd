/*
 * Click handler for the about screen that sends the user to the store listing of the installed
 * app.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page with ACTION_VIEW from the held AboutActivity.
 */
final class RateClickListener implements View.OnClickListener {

	final AboutActivity activity;

	RateClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The id is read from the running package at click time, so the link always matches the
		// installed build.
		final Uri storeUri = Uri.parse("market://details?id=" + activity.getPackageName());
		final Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
		activity.startActivity(storeIntent);
	}
}
