/*
 * Immutable pair of a store response code and a message, handed to every billing listener.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

/**
 * Outcome of a billing call: the store's response code (0 is success) and a message.
 */
public final class BillingResult {

    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * Any non-zero code is a failure; for example -1005 makes isSuccess false and isFailure true.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, a code of 0 with the message Success prints as BillingResult: Success
        // (response: 0).
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
