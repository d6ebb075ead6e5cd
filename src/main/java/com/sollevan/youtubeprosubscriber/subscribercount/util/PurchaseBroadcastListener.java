/*
 * Callback run when a purchases-updated broadcast reaches PurchasesUpdatedReceiver.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

public interface PurchaseBroadcastListener {
    void onPurchaseBroadcast();
}
