/*
 * Callback receiving the billing setup outcome, with code 0 when in-app items are supported.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
