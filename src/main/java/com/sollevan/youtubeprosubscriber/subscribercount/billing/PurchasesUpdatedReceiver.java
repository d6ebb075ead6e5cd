/*
 * Broadcast receiver that turns the store's purchases-updated signal into a call on one registered
 * listener.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollevan.youtubeprosubscriber.subscribercount.util.PurchaseBroadcastListener;

/**
 * Passes the store's purchases-updated broadcast on to the screen that registered it.
 */
public final class PurchasesUpdatedReceiver extends BroadcastReceiver {

    private final PurchaseBroadcastListener listener;

    public PurchasesUpdatedReceiver(PurchaseBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent and its extras are ignored; the listener only learns that a broadcast
        // arrived.
        listener.onPurchaseBroadcast();
    }
}
