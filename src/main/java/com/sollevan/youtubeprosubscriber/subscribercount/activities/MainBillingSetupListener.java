/*
 * Handles the end of billing setup for MainActivity. On success it registers for purchase-update
 * broadcasts and then starts the inventory query, whose result goes to activity.billingListener. A
 * failed setup, or a billing helper that is already null when the callback runs, ends the chain
 * with no query made.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.PurchasesUpdatedReceiver;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.SetupFinishedListener;

final class MainBillingSetupListener implements SetupFinishedListener {

	final MainActivity activity;

	MainBillingSetupListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(final BillingResult result) {
		Log.d("MainActivity", "Setup finished.");

		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Toast.makeText(activity,
					"Problem setting up in-app billing: " + result,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (MainActivity.billingHelper == null) {
			return;
		}

		// Register for broadcasts about updated purchases before querying the inventory.
		activity.networkReceiver = new PurchasesUpdatedReceiver(activity);
		final IntentFilter filter = new IntentFilter(
				"com.android.vending.billing.PURCHASES_UPDATED");
		activity.registerReceiver(activity.networkReceiver, filter);

		Log.d("MainActivity",
				"Setup successful. Querying inventory.");
		// The helper throws AsyncInProgressException while another of its asynchronous operations
		// runs; the query is then not started, nothing reschedules it, and only a toast tells the
		// user.
		try {
			MainActivity.billingHelper.queryInventoryAsync(activity.billingListener);
		} catch (final AsyncInProgressException e) {
			Toast.makeText(
					activity,
					"Something went wrong while restoring your purchases, please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
