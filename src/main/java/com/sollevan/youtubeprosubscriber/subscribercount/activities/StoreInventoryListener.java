/*
 * Applies the inventory result to StoreActivity. It stores a permission level in
 * activity.preferences, then swaps buy buttons for their disabled counterparts to match the stored
 * level. A purchase counts only when the inventory has it and StoreActivity.matchesPackage accepts
 * it. A null billing helper or a failed query ends the callback before anything is written or
 * shown.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Inventory;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.InventoryFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;

final class StoreInventoryListener implements InventoryFinishedListener {

	final StoreActivity activity;

	StoreInventoryListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		Log.d("StoreActivity", "Query inventory finished.");

		// Have we been disposed of in the meantime? If so, quit.
		if (StoreActivity.billingHelper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
            Toast.makeText(activity, "Failed to query inventory: " + result, Toast.LENGTH_LONG).show();
            return;
		}

		Log.d("StoreActivity", "Query inventory was successful.");

		// Do we have the premium upgrade, more alerts and/or ad removal?
		final Purchase premiumPurchase = inventory.getPurchase("rtsc_premium");
		final Purchase moreAlertsPurchase = inventory.getPurchase("rtsc_morealerts");
		final Purchase noAdsPurchase = inventory.getPurchase("subcountadremoval");

		final Boolean hasPremium = premiumPurchase != null && StoreActivity.matchesPackage(premiumPurchase);
		final Boolean hasMoreAlerts = moreAlertsPurchase != null && StoreActivity.matchesPackage(moreAlertsPurchase);
		final Boolean hasNoAds = noAdsPurchase != null && StoreActivity.matchesPackage(noAdsPurchase);

		// Levels: premium gives FULL_PREMIUM; more alerts with ad removal also gives FULL_PREMIUM;
		// more alerts alone gives MORE_ALERTS; ad removal alone gives REMOVED_ADS; with none of
		// them nothing is written, so the earlier stored level stays.
		if (hasPremium) {
			activity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
		} else {
			if (hasMoreAlerts) {
				if (hasNoAds) {
					activity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
				} else {
					activity.preferences.edit().putInt("permissionLevel", PermissionLevel.MORE_ALERTS.level).apply();
				}
			} else {
				if (hasNoAds) {
					if (hasMoreAlerts) {
						activity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
					} else {
						activity.preferences.edit().putInt("permissionLevel", PermissionLevel.REMOVED_ADS.level).apply();
					}
				}
			}
		}

		// The buttons follow the stored level, which is read right after apply() has updated the
		// in-memory values. A level saved earlier therefore still hides buttons even when this
		// query found no purchase.
		if (PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, activity.preferences)) {
			// Full premium disables all three products: each disabled button is shown and its buy
			// button is removed.
			activity.buyPremiumDisabledButton.setVisibility(View.VISIBLE);
			activity.buyMoreAlertsDisabledButton.setVisibility(View.VISIBLE);
			activity.buyAdFreeDisabledButton.setVisibility(View.VISIBLE);

			activity.premiumBuyButton.setVisibility(View.GONE);
			activity.buyAlertsButton.setVisibility(View.GONE);
			activity.buyAdFreeButton.setVisibility(View.GONE);
		} else if (PermissionChecker.hasPermissionLevel(PermissionLevel.MORE_ALERTS, activity.preferences)) {
			activity.buyMoreAlertsDisabledButton.setVisibility(View.VISIBLE);
			activity.buyAlertsButton.setVisibility(View.GONE);
		} else if (PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, activity.preferences)) {
			activity.buyAdFreeDisabledButton.setVisibility(View.VISIBLE);
			activity.buyAdFreeButton.setVisibility(View.GONE);
		}

		Log.d("StoreActivity", "Initial inventory query finished.");
	}
}
