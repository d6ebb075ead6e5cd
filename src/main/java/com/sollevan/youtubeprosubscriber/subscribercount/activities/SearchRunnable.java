/*
 * Runs a channel search for the text in MainActivity's query field, or returns to the favorites
 * view when that text is blank.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.view.View;
import android.widget.Toast;

import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ChannelSearchTask;
import com.sackcentury.shinebuttonlib.R;

final class SearchRunnable implements Runnable {

	final MainActivity activity;

	SearchRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Blank means empty after trimming, but ChannelSearchTask receives the untrimmed text.
		if (!activity.searchQuery.getText().toString().trim().isEmpty()) {
			if (ConnectivityChecker.isNetworkAvailable(activity)) {
				MainActivity.progressBar.setVisibility(View.VISIBLE);

				// Old results are cleared and the adapter is notified before the task starts, so
				// the list is empty while the progress bar shows.
				MainActivity.searchResults.clear();
				MainActivity.searchAdapter.notifyDataSetChanged();

				// The result count comes from "searchResultAmount" with default "10", a value the
				// settings screen only accepts from 1 to 50.
				new ChannelSearchTask(activity.searchQuery.getText().toString(),
						Integer.parseInt(MainActivity.preferences.getString("searchResultAmount", "10")), activity)
						.execute();

				if (activity.getResources().getBoolean(R.color.abc_input_method_navigation_guard)) {
					activity.searchResultsRecyclerView.setVisibility(View.VISIBLE);
					MainActivity.searchErrorText.setVisibility(View.GONE);
					activity.noSearchResultsText.setVisibility(View.GONE);
				} else {
					activity.showSearchResultsView();
				}
			} else {
				Toast.makeText(activity,
						com.clown.subscriber.youtubesub.getsub.R.string.error_connection_no_internet,
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (MainActivity.searchResults.size() > 0) {
				MainActivity.searchResults.clear();
				MainActivity.searchAdapter.notifyDataSetChanged();
			}
			MainActivity.showFavoritesView(activity);
		}
	}
}
