/*
 * Loads a channel's statistics, branding and snippet in one YouTube Data API call and passes a
 * filled ChannelInfo to YouTubeActivity. fetchStatistics runs in doInBackground and stores each
 * value in a field as it is read. When parsing fails part way, the catches that build errorChannel
 * therefore capture whatever was read up to that point. onPostExecute chooses between closing the
 * activity, showing errorChannel, logging, or showing the full channel, and onCancelled takes its
 * place after a cancel. Counts are formatted with the device's default locale.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.EmptyResultException;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.Locale;

public final class ChannelStatisticsTask extends AsyncTask<Void, Void, ApiResult> {
    private String channelId;
    private String channelTitle;

    private String subscriberCountText;
    private String viewCountText;
    private String videoCountText;
    private String description;
    private String thumbnailUrl;
    private String bannerUrl;
    private String unavailableText;

    /**
     * Built only by the UnsupportedOperationException and NullPointerException catches; it stays
     * null on every other path.
     */
    private ChannelInfo errorChannel;

    private Context context;
    private Application application;
    private Activity activity;

    public ChannelStatisticsTask(final String channelId, final String channelTitle, final Application application, final Context context, final Activity activity) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.application = application;
        this.context = context;
        this.activity = activity;
    }

    private ApiResult fetchStatistics() {
        final String url = "https://www.googleapis.com/youtube/v3/channels?" +
                "part=statistics,brandingSettings,snippet" +
                "&id=" + (channelId.trim()) +
                "&key=" + SubscriberCount.randomApiKey();
        try {
            final String url_encoded = url.replace(" ", "%20");
            final String response = HttpClient.fetchResponse(url_encoded, 30).trim();

            // Starts empty so that a response without query.error, or one that is not JSON at all,
            // falls through to the normal parse.
            String errorCode = "";

            try {
                final JsonObject root2 = JsonParser.parseString(response).getAsJsonObject();
                final JsonObject query = root2.get("query").getAsJsonObject();
                errorCode = query.get("error").getAsString();
            } catch(Exception e) {}

            // Only the exact string 403 becomes EmptyResultException; any other code continues to
            // the items parse below.
            if(errorCode.equals("403")) {
                throw new EmptyResultException();
            }

            final JsonArray items = JsonParser.parseString(response).getAsJsonObject().get("items").getAsJsonArray();

            // Only the first item is used; an empty items array throws IndexOutOfBoundsException,
            // which reaches the last catch.
            final JsonObject statistics = items.get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            final JsonObject brandingSettings = items.get(0).getAsJsonObject().get("brandingSettings").getAsJsonObject();
            final JsonObject snippet = items.get(0).getAsJsonObject().get("snippet").getAsJsonObject();

            //Subscriber Count Handling
            final boolean countHidden = statistics.get("hiddenSubscriberCount").getAsBoolean();
            // A missing hiddenSubscriberCount throws NullPointerException before any count is set,
            // so errorChannel then holds little more than title and id. With the count visible,
            // 1234567 becomes 1,234,567 under an English locale and 1.234.567 under German.
            if(!countHidden) {
                subscriberCountText  = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("subscriberCount").getAsNumber());
            } else {
                subscriberCountText = context.getString(R.string.error_value_not_available);
            }

            viewCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("viewCount").getAsNumber());
            videoCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("videoCount").getAsNumber());

            thumbnailUrl = snippet.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();

            //Description
            try {
                // Only NullPointerException, from an absent channel object or field, maps to null;
                // a JSON null value makes getAsString throw UnsupportedOperationException, which
                // ends the whole fetch in the catch below.
                description = brandingSettings.get("channel").getAsJsonObject().get("description").getAsString();
            } catch(NullPointerException e) {
                description = null;
            }

            //Banner image
            try {
                // Same rule as the description: a missing banner gives null, while a JSON null
                // aborts the fetch.
                bannerUrl = brandingSettings.get("image").getAsJsonObject().get("bannerMobileHdImageUrl").getAsString();
            } catch(NullPointerException e) {
                bannerUrl = null;
            }

            unavailableText = context.getString(R.string.error_value_not_available);

            // The fifth argument gets the not-available string here, the slot that
            // UpdateStatisticsTask fills with the cached count.
            final ChannelInfo channelInfo = new ChannelInfo(channelTitle, channelId, description,subscriberCountText, unavailableText, viewCountText, videoCountText, thumbnailUrl, bannerUrl, "");

            return new ApiResult(channelInfo);
        } catch (UnsupportedOperationException e) {
            errorChannel = new ChannelInfo(channelTitle, channelId, description,subscriberCountText, "N/A (API is down)", viewCountText, videoCountText, thumbnailUrl, bannerUrl, "");
            return new ApiResult(e);
        } catch (NullPointerException e) {
            errorChannel = new ChannelInfo(channelTitle, channelId, description,subscriberCountText, "N/A (API is down)", viewCountText, videoCountText, thumbnailUrl, bannerUrl, "");
            return new ApiResult(e);
        } catch (EmptyResultException e) {
            return new ApiResult(e);
        } catch (Exception e) {
            return new ApiResult(e);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) { return fetchStatistics(); }

    @Override
    protected void onPostExecute(final ApiResult result) {
        // The order decides the UI: apiError closes the activity, unsupportedError shows the
        // partial channel, and exception only logs. A cancelled task reports in onCancelled.
        if(result.apiError != null) {
            Log.e("StatisticsTask", "Retrying due to: " + result.apiError);
            Toast.makeText(context, "Oops... there's an issue on Google's end. Please try again, we're working on a fix!", Toast.LENGTH_LONG).show();
            // The refresh indicator is stopped before the activity is finished.
            YouTubeActivity.stopRefresh();
            YouTubeActivity.finishActivity(activity);
        } else if(result.unsupportedError != null) {
            Log.w("StatisticsTask", "Returned channel object with error: " + result.unsupportedError);
            YouTubeActivity.showChannel(errorChannel, context);
        } else if(result.exception != null) {
            Log.e("StatisticsTask", "Exception while updating statistics: " + result.exception.toString());
            Glide.get(context).clearMemory();
        } else {
            Log.d("StatisticsTask", "Succesfully returned channel object");
            YouTubeActivity.showChannel((ChannelInfo) result.value, context);
        }
    }

    @Override
    protected void onCancelled() {
        Log.d("StatisticsTask", "Cancelled");
        YouTubeActivity.reportStoppedSearch(application);
        Glide.get(context).clearMemory();
    }
}
