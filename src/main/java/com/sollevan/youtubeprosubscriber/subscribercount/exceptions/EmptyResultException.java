/*
 * Checked exception with no message or state; its type alone signals the condition.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.exceptions;

public final class EmptyResultException extends Exception {}
