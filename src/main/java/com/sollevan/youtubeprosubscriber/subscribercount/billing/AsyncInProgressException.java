/*
 * Checked exception that BillingHelper raises, so callers must handle a second billing request
 * started too early.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.billing;

/**
 * Thrown when a billing operation starts while another one is still running.
 */
public final class AsyncInProgressException extends Exception {

    public AsyncInProgressException(String message) {
        super(message);
    }
}
