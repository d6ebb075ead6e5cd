/*
 * Turns the inventory result into a permission level stored in MainActivity.preferences under
 * "permissionLevel", and on a first run thanks the user for any restored purchase. Each of the
 * three products counts only if the inventory has it and MainActivity.matchesPackage accepts it.
 * Pressing any dialog button hands control to RestartDialogClickListener, which reaches the
 * activity through this listener's field.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Inventory;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.InventoryFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;

final class MainInventoryListener implements InventoryFinishedListener {

	final MainActivity activity;

	MainInventoryListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {
		Log.d("MainActivity", "Query inventory finished.");

		// Have we been disposed of in the meantime? If so, quit.
		if (MainActivity.billingHelper == null) {
			return;
		}

		// Is it a failure?
		if (result.isFailure()) {
			Toast.makeText(activity,
					"Failed to query inventory: " + result,
					Toast.LENGTH_LONG).show();
			return;
		}

		Log.d("MainActivity", "Query inventory was successful.");

		// Do we have the premium upgrade, more alerts and/or ad removal?
		final Purchase premiumPurchase = inventory.getPurchase("rtsc_premium");
		final Purchase moreAlertsPurchase = inventory.getPurchase("rtsc_morealerts");
		final Purchase noAdsPurchase = inventory.getPurchase("subcountadremoval");

		// Resulting levels: premium alone gives FULL_PREMIUM; more alerts plus ad removal also
		// gives FULL_PREMIUM; more alerts alone gives MORE_ALERTS; ad removal alone gives
		// REMOVED_ADS; with none of them nothing is written, so the level stored earlier stays.
		final Boolean hasPremium = premiumPurchase != null && MainActivity.matchesPackage(premiumPurchase);
		final Boolean hasMoreAlerts = moreAlertsPurchase != null && MainActivity.matchesPackage(moreAlertsPurchase);
		final Boolean hasNoAds = noAdsPurchase != null && MainActivity.matchesPackage(noAdsPurchase);
		// premiumRestored is true exactly when at least one of the three purchases counts, and
		// only then can the thank-you dialog appear.
		final Boolean premiumRestored;

		if (hasPremium) {
			premiumRestored = true;
			MainActivity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
		} else {
			if (hasMoreAlerts) {
				premiumRestored = true;
				if (hasNoAds) {
					MainActivity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
				} else {
					MainActivity.preferences.edit().putInt("permissionLevel", PermissionLevel.MORE_ALERTS.level).apply();
				}
			} else {
				if (hasNoAds) {
					premiumRestored = true;
					if (hasMoreAlerts) {
						MainActivity.preferences.edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
					} else {
						MainActivity.preferences.edit().putInt("permissionLevel", PermissionLevel.REMOVED_ADS.level).apply();
					}
				} else {
					premiumRestored = false;
				}
			}
		}

		// On first run, thank the user for restored purchases
		if (activity.firstRun && premiumRestored) {
			new MaterialDialog.Builder(activity)
					.title(activity.getString(R.string.premiumthanks_dialog_title))
					.content(activity.getString(R.string.premiumthanks_dialog_content))
					.positiveText(activity.getString(R.string.premiumthanks_dialog_positive))
					.onAny(new RestartDialogClickListener(this))
					.show();

			// Clearing the flag stops later queries in this activity from showing the dialog
			// again, and the cleared value is saved under "isFirstRun6".
			activity.firstRun = false;
			MainActivity.preferences.edit().putBoolean("isFirstRun6", activity.firstRun).apply();
		}

		Log.d("MainActivity", "Initial inventory query finished.");
	}
}
