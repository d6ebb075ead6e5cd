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


    public String category;

    // the # of subscribers to display
    public String subscriberCount;

    public String bio;

    public String banner;

    public String country;

    // the url of the channel avatar image
    public String thumbnailUrl;

    public String keywords;

    // the local avatar bitmap
    public Bitmap avatar;

    public String note;

    public ChannelInfo() {

    }

    /**
     * Leaves avatar null.
     */
    public ChannelInfo(String title, String channelId,String category, String subscriberCount,String bio,String banner,String country,String thumbnailUrl,String keywords,String note) {
        this.title = title;
        this.channelId = channelId;
        this.category = category;
        this.subscriberCount = subscriberCount;
        this.bio = bio;
        this.banner = banner;
        this.country = country;
        this.thumbnailUrl = thumbnailUrl;
        this.keywords = keywords;
        this.note = note;

    }


    /**
     * Leaves category, bio, banner, country, thumbnailUrl and keywords null.
     */
    public ChannelInfo(String title, String channelId, String subscriberCount, Bitmap avatar , String note) {
        this.title = title;
        this.channelId = channelId;
        this.subscriberCount = subscriberCount;
        this.avatar = avatar;
        this.note = note;

    }

}
