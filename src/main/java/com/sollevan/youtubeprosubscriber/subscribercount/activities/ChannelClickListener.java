/*
 * Opens the web page of the channel whose id YouTubeActivity.channelId holds at click time,
 * sending an ACTION_VIEW intent from YouTubeActivity.appContext to whichever app the system picks.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ChannelClickListener implements View.OnClickListener {
	@Override
	public final void onClick(final View view) {
		final Uri channelUri = Uri.parse("https://www.youtube.com/channel/"
				+ YouTubeActivity.channelId);
		final Intent videoIntent = new Intent(Intent.ACTION_VIEW, channelUri);
		YouTubeActivity.appContext.startActivity(videoIntent);
	}
}
