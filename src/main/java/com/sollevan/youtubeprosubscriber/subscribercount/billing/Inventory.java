/*
 * Map from SKU to purchase, filled by the inventory query and then read by its listener.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases found by an inventory query, by SKU.
 */
public final class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first; getPurchase returns null for an
        // SKU never added.
        purchases.put(purchase.sku, purchase);
    }
}
