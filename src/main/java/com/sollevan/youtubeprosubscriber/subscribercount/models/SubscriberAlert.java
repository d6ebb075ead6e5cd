/*
 * Plain data holder for one subscriber goal, as read from the alert database and handed to the
 * alert checks.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.models;

/**
 * A saved goal for one channel. subscriberCount is the count last read for it, 0 until a check.
 */
public final class SubscriberAlert {
    /**
     * Neither constructor sets id, so it stays 0 unless code assigns the field.
     */
    public int id;
    public String channelId;
    public String channelName;
    public String avatarUrl;
    public int goal;
    public int subscriberCount;

    /**
     * Empty constructor for code that fills the public fields one by one.
     */
    public SubscriberAlert() {

    }

    public SubscriberAlert(String channelId, String channelName, String avatarUrl, int goal, int subscriberCount) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.avatarUrl = avatarUrl;
        this.goal = goal;
        this.subscriberCount = subscriberCount;
    }
}
