/*
 * Holds one process-wide switch, set once when the class loads, that decides whether billing
 * helpers write debug output.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

public final class BillingConfig
{
    /**
     * Read when a screen creates its billing helper.
     */
    public static int debugMode;

    static
    {
        // 0 turns the helper's debug logging on
        // 1 turns it off
        debugMode = 1;
    }
}
