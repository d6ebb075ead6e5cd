/*
 * Redraws MainActivity's favorites list and reposts the activity's refreshRunnable on its handler,
 * which keeps the refresh repeating.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

final class RefreshRunnable implements Runnable {

	final MainActivity activity;

	RefreshRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int interval = 15000;
		try {
			activity.favoritesAdapter.notifyDataSetChanged();
		} finally {
			// Three or more favorites double the delay to 30000 ms. Because this is in the finally
			// block, the repost happens even if the redraw throws.
			if (activity.favoritesStore.getFavorites().size() >= 3) {
				interval = 30000;
			}

			activity.handler.postDelayed(activity.refreshRunnable, interval);
		}
	}
}
