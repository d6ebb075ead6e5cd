/*
 * Plain holder for a channel's id, name, url and label plus a count; neither constructor sets
 * count, so it starts at zero.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.models;

public final class ChannelDetails {
    public int count;

    public String id;
    public String name;
    public String url;
    public String label;

    public ChannelDetails() {

    }

    public ChannelDetails(String id, String name, String url, String label) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.label = label;
    }
}
