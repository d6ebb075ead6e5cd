/*
 * Refreshes the counts of a channel by combining two requests: view, video and subscriber counts
 * from the YouTube Data API, then a cached subscriber count from a separate counter service.
 * fetchStatistics runs both in the background, formats the numbers for the default locale, and
 * returns a ChannelInfo whose description, thumbnail and banner slots are empty strings. When the
 * cached count cannot be read, a partial errorChannel is shown through
 * YouTubeActivity.showChannelStats; other failures are only logged.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.Locale;

public final class UpdateStatisticsTask extends AsyncTask<Void, Void, ApiResult> {
    private String channelId;
    private String channelTitle;

    private String subscriberCountText;
    /**
     * Cached count as a raw string from the second service, or the not-available text when the
     * count is hidden.
     */
    private String subscriberCountApi;
    private String viewCountText;
    private String videoCountText;
    private String description;
    private String thumbnailUrl;

    private String cachedSubscriberText;

    private ChannelInfo errorChannel;

    private Context context;

    public UpdateStatisticsTask(String channelId, String channelTitle, Context context) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.context = context;
    }

    private ApiResult fetchStatistics() {
        final String googleUrl = "https://www.googleapis.com/youtube/v3/channels?part=statistics&id=" + channelId.trim() + "&key=" + SubscriberCount.randomApiKey();
        final String subscribersUrl = "https://api.counter-service.example/subscribercount/v1/cachedSubscribers/" + channelId.trim();

        try {
            final String googleUrl_encoded = googleUrl.replace(" ", "%20");
            // The YouTube request comes first, so a failure here skips the counter service
            // entirely.
            final String googleResponse = HttpClient.fetchResponse(googleUrl_encoded, 30).trim();

            final JsonArray items = JsonParser.parseString(googleResponse).getAsJsonObject().get("items").getAsJsonArray();

            final JsonObject statistics = items.get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            final boolean countHidden = statistics.get("hiddenSubscriberCount").getAsBoolean();
            if(!countHidden) {
                subscriberCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("subscriberCount").getAsNumber());
            } else {
                subscriberCountText = context.getString(R.string.error_value_not_available);
            }

            viewCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("viewCount").getAsNumber());
            videoCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("videoCount").getAsNumber());

            // Sent even when the count is hidden, though its reply is then not parsed; a failed
            // fetch here goes to the generic catch, not to errorChannel.
            final String cachedResponse = HttpClient.fetchResponse(subscribersUrl, 30).trim();

            if(!countHidden) {
                try {
                    final JsonObject root = JsonParser.parseString(cachedResponse).getAsJsonObject();
                    final JsonObject results = root.get("results").getAsJsonObject();
                    subscriberCountApi = results.get("subscriberCount").getAsString();
                } catch (NullPointerException e) {
                    throw new UnsupportedOperationException();
                }
            } else {
                subscriberCountApi = context.getString(R.string.error_value_not_available);
            }

            final ChannelInfo channelInfo = new ChannelInfo(channelTitle, channelId, "", subscriberCountText, subscriberCountApi, viewCountText, videoCountText, "", "", "");

            return new ApiResult(channelInfo);
        } catch (UnsupportedOperationException e) {
            errorChannel = new ChannelInfo(channelTitle, channelId, description,subscriberCountText, "N/A (API unavailable)", viewCountText, videoCountText, thumbnailUrl, cachedSubscriberText, "");
            return new ApiResult(e);
        } catch (Exception e) {
            return new ApiResult(e);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return fetchStatistics();
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        // unsupportedError is tested before exception, so a partial channel is shown rather than
        // only logged.
        if(result.unsupportedError != null) {
            Log.w("StatisticsTask", "Returned channel object with error: " + result.unsupportedError);
            YouTubeActivity.showChannelStats(errorChannel, context);
        } else if(result.exception != null) {
            Log.e("UpdateStatisticsTask", "Exception while updating statistics: " + result.exception.toString());
            Glide.get(context).clearMemory();
        } else if(isCancelled()) {
            Log.d("UpdateStatisticsTask", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            Log.d("UpdateStatisticsTask", "Succesfully returned channel object");
            YouTubeActivity.showChannelStats((ChannelInfo) result.value, context);
        }
    }
}
