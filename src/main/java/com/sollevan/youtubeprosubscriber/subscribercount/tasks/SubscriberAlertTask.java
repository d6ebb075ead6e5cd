/*
 * Fetches one channel's current subscriber count in the background and, on success, passes a
 * SubscriberAlert holding the channel, the caller's threshold and that count to
 * SubscriberAlertService.handleAlert. Any failure, a hidden count included, is only logged, so no
 * alert is handled for it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.sollevan.youtubeprosubscriber.subscribercount.services.SubscriberAlertService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SubscriberAlertTask extends AsyncTask<Void, Void, ApiResult> {
    private String channelId;
    private String channelTitle;
    private String channelName;
    private int threshold;

    /**
     * Used only to record one analytics event after the count has been read.
     */
    private AnalyticsTracker listener;
    private Application application;

    public SubscriberAlertTask(String channelId, String channelTitle, String channelName, int threshold, final AnalyticsTracker listener, final Application application) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.channelName = channelName;
        this.threshold = threshold;
        this.listener = listener;
        this.application = application;
    }

    private ApiResult fetchSubscriberAlert() {
        final String url = "https://www.googleapis.com/youtube/v3/channels?" +
                "part=statistics" +
                "&id=" + channelId.trim() +
                "&key=" + SubscriberCount.randomApiKey();
        try {
            final String url_encoded = url.replace(" ", "%20");
            final String response = HttpClient.fetchResponse(url_encoded, 30).trim();

            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            final JsonObject statistics = root.get("items").getAsJsonArray().get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            final boolean countHidden = statistics.get("hiddenSubscriberCount").getAsBoolean();
            int subscriberCount;

            // A hidden count throws a bare Exception that the catch below wraps, so neither the
            // analytics event nor the alert follows. If the count arrives as a JSON string above
            // 2,147,483,647, getAsInt throws and the same path is taken.
            if(!countHidden) {
                subscriberCount = statistics.get("subscriberCount").getAsInt();
            } else {
                throw new Exception();
            }

            // The event is sent only after a count was read, and before the alert object is built.
            listener.trackEvent(application, "SubscriberAlertTask", "AlertRequestFor", channelTitle);

            SubscriberAlert subscriberAlert = new SubscriberAlert(channelId, channelTitle, channelName, threshold, subscriberCount);

            return new ApiResult(subscriberAlert);
        } catch (Exception e) {
            return new ApiResult(e);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return fetchSubscriberAlert();
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        if(result.exception != null) {
            Log.e("SubscriberAlertTask", "Exception while updating statistics: " + result.exception.toString());
        } else if(isCancelled()) {
            Log.d("SubscriberAlertTask", "Cancelled");
        } else {
            Log.d("SubscriberAlertTask", "Succesfully returned channel object");

            // handleAlert is called on the main thread, since onPostExecute runs there.
            SubscriberAlertService.handleAlert((SubscriberAlert) result.value);
        }
    }
}
