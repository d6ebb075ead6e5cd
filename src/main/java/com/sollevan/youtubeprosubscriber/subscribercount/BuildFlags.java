package com.sollevan.youtubeprosubscriber.subscribercount;

public final class BuildFlags
{
    /**
     * Read on every randomApiKey call, so a change applies to the next pick.
     */
    public static int mode;

    static
    {
        // 0 picks a random key from the pool
        // 1 always uses the fixed key
        mode = 0;
    }
}
