/*
 * Finishes billing setup for StoreActivity. After a successful setup it registers for
 * purchase-update broadcasts and writes prices into the three buy buttons using
 * activity.billingService. It then starts the inventory query, whose result goes to
 * activity.billingListener. The price lookup runs inside this callback before the query begins. A
 * failed setup or a null billing helper ends the callback early.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.PurchasesUpdatedReceiver;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.SetupFinishedListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreBillingSetupListener implements SetupFinishedListener {

	final StoreActivity activity;

	StoreBillingSetupListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		Log.d("StoreActivity", "Setup finished.");

		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Toast.makeText(activity, "Problem setting up in-app billing: " + result, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (StoreActivity.billingHelper == null)
			return;

		// Register for broadcasts about updated purchases before querying the inventory.
		activity.networkReceiver = new PurchasesUpdatedReceiver(activity);
		final IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		activity.registerReceiver(activity.networkReceiver, filter);

		// The three product ids go into a Bundle under "ITEM_ID_LIST". The details call receives
		// 3, the package name, "inapp" and this Bundle.
		final ArrayList<String> skuList = new ArrayList<>();
        skuList.add("rtsc_premium");
        skuList.add("subcountadremoval");
        skuList.add("rtsc_morealerts");
        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails = null;
		// A RemoteException is only printed; skuDetails then stays null and the buttons keep their
		// current text.
		try {
			skuDetails = activity.billingService.a(3, activity.getPackageName(), "inapp", querySkus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// getInt returns 0 when "RESPONSE_CODE" is absent, so a Bundle without that key also
		// passes this check.
		if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0) {
			final ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            for (final String thisResponse : responseList) {
                String price = "unknown";
                String productID = "unknown";
                // Each entry is parsed as JSON. If productId is missing, productID stays
                // "unknown", matches no product and no button changes. If only price is missing,
                // the button shows "unknown" as the price.
                try {
                    final JSONObject object = new JSONObject(thisResponse);
                    productID = object.getString("productId");
                    price = object.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, an entry with productId "rtsc_premium" and price "1.99" sets the
                // premium button to the store_button_text string with "%1" replaced by "1.99".
                if (productID.equals("rtsc_premium")) {
                    activity.premiumBuyButton.setText(activity.getString(R.string.store_button_text).replace("%1", price));
                } else if (productID.equals("rtsc_morealerts")) {
                    activity.buyAlertsButton.setText(activity.getString(R.string.store_button_text).replace("%1", price));
                } else if (productID.equals("subcountadremoval")) {
                    activity.buyAdFreeButton.setText(activity.getString(R.string.store_button_text).replace("%1", price));
                }
            }
        }

		Log.d("StoreActivity", "Setup successful. Querying inventory.");
		try {
			StoreActivity.billingHelper.queryInventoryAsync(activity.billingListener);
		} catch (AsyncInProgressException e) {
			Toast.makeText(activity, "Something went wrong while restoring your purchases, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
