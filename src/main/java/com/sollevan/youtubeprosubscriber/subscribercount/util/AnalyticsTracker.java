/*
 * Records analytics calls as debug lines under the AnalyticsTracker log tag.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.app.Application;
import android.util.Log;

/**
 * No analytics service is used: events and screens are written to the log.
 */
public final class AnalyticsTracker {

    public void trackEvent(Application application, String category, String action, String label) {
        // The line reads event category/action: label, for example event alerts/add: MyChannel.
        Log.d("AnalyticsTracker", "event " + category + "/" + action + ": " + label);
    }

    public void trackScreen(Application application, String screenName) {
        Log.d("AnalyticsTracker", "screen " + screenName);
    }
}
