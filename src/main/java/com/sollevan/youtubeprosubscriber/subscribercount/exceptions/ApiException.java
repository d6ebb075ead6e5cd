/*
 * Checked exception that carries only the message string given to its constructor.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.exceptions;

public final class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
