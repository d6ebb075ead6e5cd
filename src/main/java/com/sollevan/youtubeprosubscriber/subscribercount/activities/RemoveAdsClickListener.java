/*
 * Starts the purchase flow for the "subcountadremoval" product when its store button is clicked,
 * and the result goes to StoreActivity's purchaseFinishedListener.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.view.View;
import android.widget.Toast;

import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;

final class RemoveAdsClickListener implements View.OnClickListener {

	final StoreActivity activity;

	RemoveAdsClickListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		// If the billing helper is busy with another asynchronous operation, no flow starts and
		// only a toast appears, so the user has to click again.
		try {
			StoreActivity.billingHelper.launchPurchaseFlow(activity, "subcountadremoval",
					activity.purchaseFinishedListener, StoreActivity.appIdTag);
		} catch (final AsyncInProgressException e) {
            Toast.makeText(activity, "Error launching purchase flow. Another async operation in progress.", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
