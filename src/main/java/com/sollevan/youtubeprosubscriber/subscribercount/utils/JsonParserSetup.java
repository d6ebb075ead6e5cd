package com.sollevan.youtubeprosubscriber.subscribercount.utils;

public final class JsonParserSetup {

    /**
     * Called before each parse. The parser keeps no state between parses, so there is nothing to
     * set up.
     */
    public static void prepare() {
    }
}
