/*
 * Callback for the purchase flow; BillingHelper passes a Purchase only with a successful result
 * and null otherwise.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import com.sollevan.youtubeprosubscriber.subscribercount.billing.BillingResult;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;

public interface IabPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
