/*
 * Opens a fixed translation web page from AboutActivity through an ACTION_VIEW intent, and the
 * system picks which app shows it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TranslateClickListener implements View.OnClickListener {

	final AboutActivity activity;

	TranslateClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Uri translateUri = Uri.parse("https://app-site.example/translate");
		final Intent translationIntent = new Intent(Intent.ACTION_VIEW, translateUri);
		activity.startActivity(translationIntent);
	}
}
