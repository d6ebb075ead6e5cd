package com.sollevan.youtubeprosubscriber.subscribercount.models;

import android.graphics.Bitmap;

/**
 * This class is used to store the channel data we need to display from the youtube api.
 */

public final class ChannelInfo {
    /**
     * With the no-arg constructor, title and channelId default to an empty string and every other
     * field starts null.
     */
    public String
            title = "",
            channelId = "";


    public String description;

    // the # of subscribers to display
    public String subscriberCount;

    public String cachedSubscriberCount;

    public String viewCount;

    public String videoCount;

    // the url of the channel avatar image
    public String thumbnailUrl;

    public String bannerUrl;

    // the local avatar bitmap
    public Bitmap avatar;

    public String note;

    public ChannelInfo() {

    }

    /**
     * Leaves avatar null.
     */
    public ChannelInfo(String title, String channelId,String description, String subscriberCount,String cachedSubscriberCount,String viewCount,String videoCount,String thumbnailUrl,String bannerUrl,String note) {
        this.title = title;
        this.channelId = channelId;
        this.description = description;
        this.subscriberCount = subscriberCount;
        this.cachedSubscriberCount = cachedSubscriberCount;
        this.viewCount = viewCount;
        this.videoCount = videoCount;
        this.thumbnailUrl = thumbnailUrl;
        this.bannerUrl = bannerUrl;
        this.note = note;

    }


    /**
     * Leaves description, cachedSubscriberCount, viewCount, videoCount, thumbnailUrl and bannerUrl
     * null.
     */
    public ChannelInfo(String title, String channelId, String subscriberCount, Bitmap avatar , String note) {
        this.title = title;
        this.channelId = channelId;
        this.subscriberCount = subscriberCount;
        this.avatar = avatar;
        this.note = note;

    }

}
