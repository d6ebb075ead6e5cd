/*
 * Wraps the outcome of a background task: each constructor assigns one field and leaves the rest
 * null, and Java picks the constructor from the argument's static type.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.models;

import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.ApiException;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.EmptyResultException;

public final class ApiResult {
    /**
     * Holds an ApiException; apiError below holds an EmptyResultException.
     */
    public ApiException notFoundError;
    public EmptyResultException apiError;
    public UnsupportedOperationException unsupportedError;
    public Exception exception;
    public Object value;

    public ApiResult(ApiException error) {
        notFoundError = error;
    }

    public ApiResult(EmptyResultException error) {
        apiError = error;
    }

    public ApiResult(UnsupportedOperationException error) {
        unsupportedError = error;
    }

    public ApiResult(Exception ex) {
        exception = ex;
    }

    public ApiResult(Object obj) {
        value = obj;
    }
}
