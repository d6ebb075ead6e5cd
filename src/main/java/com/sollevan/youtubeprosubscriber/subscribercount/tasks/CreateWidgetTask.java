/*
 * Resolves a search query to a channel for a home-screen widget using two YouTube Data API calls.
 * The first is a channel search limited to one result; the second is a statistics lookup by the
 * channel id that the search found. The background step builds a ChannelInfo, or captures any
 * exception, in an ApiResult. On the UI thread, a captured exception shows a not-found toast.
 * Success passes the title, id and thumbnail url to
 * SubscribersWidgetConfigureActivity.saveWidgetConfig, with the widget id given to the
 * constructor.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidgetConfigureActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * An AsyncTask that finds the first matching channel for the provided search query
 * and returns its details
 *
 * Saves the widget configuration on success, warns the user on fail
 */
public final class CreateWidgetTask extends AsyncTask {
    private Activity activity;
    private Context context;
    private String query;

    private int widgetId;

    public CreateWidgetTask(int widgetId, String query, Context context, Activity activity) {
        this.widgetId = widgetId;
        this.query = query;
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchChannel();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        // Any failure in either request or in parsing lands here, and the toast reports it as a
        // not-found search; Glide's memory cache is cleared as well.
        if (apiResult.exception != null) {
            //This channel doesn't exist, so warn the user
                Log.e("CreateWidgetTask", "Exception while retrieving search results: " + apiResult.exception.toString());
                Toast toast = Toast.makeText(context, R.string.error_search_not_found, Toast.LENGTH_LONG);
                toast.show();
            Glide.get(context).clearMemory();

         } else if (isCancelled()) {
                // the task was cancelled
                Log.d("CreateWidgetTask", "Cancelled");
            Glide.get(context).clearMemory();

        } else {
                Log.d("CreateWidgetTask", "Succesfully returned channel object");
                // The same ChannelInfo is cast three times to read the three values that
                // saveWidgetConfig needs.
                SubscribersWidgetConfigureActivity.saveWidgetConfig(activity, context, widgetId, ((ChannelInfo) apiResult.value).title, ((ChannelInfo) apiResult.value).channelId, ((ChannelInfo) apiResult.value).thumbnailUrl);
            }
    }

    private ApiResult searchChannel() {
        ApiResult apiResult;
        // Uri.encode escapes the trimmed query before it goes into the URL, for example "tech
        // news" becomes "tech%20news". SubscriberCount.randomApiKey is called once for each
        // request, so the search and the statistics call may use different keys.
        final String API_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + Uri.encode(query.trim()) + "&type=channel&maxResults=1&key=" + SubscriberCount.randomApiKey();


        try {
            //Download JSON from YouTube Data API for the searched channel
            final String response = HttpClient.fetchResponse(API_URL.replace(" ", "%20"), 30).trim();
            //Parse the response into a JsonObject
            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();

            //Get information from snippet part of the JSON and store it in variables
            final JsonObject snippet = root.get("items").getAsJsonArray().get(0).getAsJsonObject().get("snippet").getAsJsonObject();

            // An empty items array throws at get(0), and a missing field makes get return null and
            // then throw, so a search with no match ends in the exception branch and shows the
            // toast.
            final String
                    title = snippet.get("title").getAsString(),
                    channelId = snippet.get("channelId").getAsString(),
                    thumbnailUrl = snippet.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();
            //get the # of subscribers for this channel


            final String API_URL2 = ("https://www.googleapis.com/youtube/v3/channels?part=statistics&id=" + channelId.trim() + "&key=" + SubscriberCount.randomApiKey()).replace(" ", "%20");

            final String response2 = HttpClient.fetchResponse(API_URL2, 30).trim();

            final JsonObject root2 = JsonParser.parseString(response2).getAsJsonObject();

            // The lookup is by the id just found; an empty items array or a missing statistics
            // object throws here and fails the whole task.
            final JsonObject statistics = root2.get("items").getAsJsonArray().get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            // Hidden counts become the localized not-available string. Otherwise the number is
            // grouped for the default locale, for example 1234567 prints as 1,234,567 in an
            // English locale.
            final String
                    subscriberCount = statistics.get("hiddenSubscriberCount").getAsBoolean() ? context.getString(R.string.error_value_not_available) : NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("subscriberCount").getAsNumber());

            // Only title, channelId, subscriberCount and thumbnailUrl are filled; the note is
            // empty and the other strings stay null.
            apiResult = new ApiResult(new ChannelInfo(title, channelId, null, subscriberCount, null, null, null, thumbnailUrl, null, ""));
        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }

}
