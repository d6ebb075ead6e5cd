/*
 * Callback that receives an inventory query's result together with the purchases it collected;
 * BillingHelper never passes a null inventory.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

public interface InventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
