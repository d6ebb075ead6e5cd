/*
 * Opens a fixed Twitter profile page from AboutActivity through an ACTION_VIEW intent, and the
 * system picks which app shows it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TwitterClickListener implements View.OnClickListener {

	final AboutActivity activity;

	TwitterClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Uri youtubeUri = Uri.parse("https://twitter.com/SampleHandle");
		final Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, youtubeUri);
		activity.startActivity(youtubeIntent);
	}
}
