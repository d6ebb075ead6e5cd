package com.sollevan.youtubeprosubscriber.subscribercount.models;

/**
 * Holds a featured channel as returned by the featured channels api.
 */

public final class FeaturedChannel {
    public String channelId;
    public String title;
    public String bio;
    public String avatarUrl;

    /**
     * 1 for trending and 0 for promoted, as FeaturedChannelsTask sets it.
     */
    public int section;
}
