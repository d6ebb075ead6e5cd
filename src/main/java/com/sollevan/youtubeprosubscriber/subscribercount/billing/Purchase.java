/*
 * Parses one store purchase record from its JSON text and keeps the raw text and signature for
 * later verification.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the store reports it. packageName holds the developer payload that the
 * purchase flow was started with.
 */
public final class Purchase {

    public final String sku;
    public final String packageName;
    public final String originalJson;
    public final String signature;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Text that is not a JSON object throws JSONException here; a missing productId or
        // developerPayload key does not throw, because optString returns a default.
        JSONObject json = new JSONObject(originalJson);
        this.sku = json.optString("productId");
        this.packageName = json.optString("developerPayload");
        this.originalJson = originalJson;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
