/*
 * Handles the result of an in-app purchase started from StoreActivity. Failed or unverified
 * purchases get a toast. A verified purchase's product id is mapped to a permission level stored
 * under "permissionLevel" in the activity's preferences, and then a thanks dialog appears whose
 * button restarts the app through RestartAppListener. Ad removal and extra alerts combine: buying
 * one while the other is already held stores FULL_PREMIUM instead.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.util.IabPurchaseFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;

final class PurchaseListener implements IabPurchaseFinishedListener {

    final StoreActivity activity;

    PurchaseListener(StoreActivity a) {
        activity = a;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase overriddenPurchase) {
        Log.d("StoreActivity",
                new StringBuilder().append("Purchase finished: ").append(result).
                append(", purchase: ").append(overriddenPurchase).toString());

        // quit if the billing helper is gone
        if(StoreActivity.billingHelper == null) {
            return;
        }

        // The checks run in order: billing failure first, then StoreActivity.matchesPackage on the
        // purchase, and only a purchase that passes both changes preferences.
        if(result.isFailure()){
            Toast.makeText(activity, "Oops! Something went wrong with your purchase.",
                    Toast.LENGTH_LONG).show();
        } else if(!StoreActivity.matchesPackage(overriddenPurchase)) {
            Toast.makeText(activity, R.string.error_purchase_verification_failed,
                    Toast.LENGTH_LONG).show();
        } else {
            Log.d("StoreActivity", "Purchase successful.");

            // Stays true only when the product id matches one of the three handled ids; any other
            // id falls to the last else, so nothing is stored and no dialog or message appears.
            boolean purchaseRecognized = true;
            if (overriddenPurchase.sku.equals("rtsc_premium")) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, and the restart happens only after the user answers the dialog.
                activity.preferences.edit().
                        putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).apply();
            } else if (overriddenPurchase.sku.equals("rtsc_morealerts")) {
                // Example: PermissionChecker reports REMOVED_ADS for the stored preferences and
                // the user buys "rtsc_morealerts", so FULL_PREMIUM is written rather than
                // MORE_ALERTS, which keeps the earlier purchase.
                if(PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS,
                        activity.preferences)) {
                    activity.preferences.edit().putInt("permissionLevel",
                            PermissionLevel.FULL_PREMIUM.level).apply();
                } else {
                    activity.preferences.edit().putInt("permissionLevel",
                            PermissionLevel.MORE_ALERTS.level).apply();
                }
            } else if (overriddenPurchase.sku.equals("subcountadremoval")) {
                if(PermissionChecker.hasPermissionLevel(PermissionLevel.MORE_ALERTS,
                        activity.preferences)) {
                    activity.preferences.edit().putInt("permissionLevel",
                            PermissionLevel.FULL_PREMIUM.level).apply();
                } else {
                    activity.preferences.edit().putInt("permissionLevel",
                            PermissionLevel.REMOVED_ADS.level).apply();
                }
            } else purchaseRecognized = false;

            if(purchaseRecognized) {
                Log.d("StoreActivity", "Purchase is " + overriddenPurchase.sku + ".");

                int textId = R.string.premiumthanks_dialog_content2;

                // onAny runs RestartAppListener for whichever of the dialog's action buttons is
                // pressed, not just the positive one.
                new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.premiumthanks_dialog_title))
                        .content(activity.getString(textId))
                        .positiveText(activity.getString(R.string.premiumthanks_dialog_positive))
                        .onAny(new RestartAppListener(this))
                        .show();
            }
        }
    }
}
