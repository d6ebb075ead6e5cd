/*
 * Click handler for the about screen that hands a blank message to whatever app handles the mailto
 * scheme.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a new message to the fixed support address with ACTION_SENDTO from the held AboutActivity.
 */
final class EmailClickListener implements View.OnClickListener {

	final AboutActivity activity;

	EmailClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Uri mailUri = Uri.parse("mailto:support@app-site.example");
		// ACTION_SENDTO with a mailto URI limits the match to messaging apps; with none installed,
		// startActivity throws ActivityNotFoundException, which nothing here catches.
		final Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
		activity.startActivity(mailIntent);
	}
}
