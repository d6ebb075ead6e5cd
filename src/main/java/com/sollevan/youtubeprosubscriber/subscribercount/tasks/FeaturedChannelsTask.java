/*
 * Downloads one JSON document of featured channels from a hosted endpoint and turns its trending
 * and promoted arrays into one list of FeaturedChannel objects. Trending entries come first with
 * section 1, then promoted entries with section 0, and each array keeps its own order. The
 * background step returns the list, or the caught exception, inside an ApiResult. On the UI
 * thread, success hands the list, activity and context to MainActivity.showFeaturedChannels.
 * Failure only logs and clears Glide's memory cache.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.FeaturedChannel;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * An AsyncTask that downloads the trending and promoted featured channels
 * and shows them in MainActivity on success
 */
public final class FeaturedChannelsTask extends AsyncTask {
    private Activity activity;
    private Context context;

    public FeaturedChannelsTask(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchFeaturedChannels();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        // Network, parse or missing-field errors all arrive here, and nothing is shown to the user
        // beyond the log entry.
        if (apiResult.exception != null) {
            Log.e("FeaturedChannelsTask", "Exception while retrieving search results: " + apiResult.exception.toString());
            Glide.get(context).clearMemory();

        } else if (isCancelled()) {
            // the task was cancelled
            Log.d("FeaturedChannelsTask", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            // The unchecked cast relies on fetchFeaturedChannels storing an
            // ArrayList<FeaturedChannel> as the value.
            MainActivity.showFeaturedChannels((ArrayList<FeaturedChannel>) apiResult.value, activity, context);
            Log.d("FeaturedChannelsTask", "Succesfully returned featured channels");
        }
    }

    /**
     * Static because it reads no instance state. The whole list is built before anything is
     * returned, so one bad entry throws and discards every channel.
     */
    private static ApiResult fetchFeaturedChannels() {
        ApiResult apiResult;
        final String API_URL = "https://api.channelfeed.example/subscribercount/v1/featured";


        try {
            //Download JSON with the featured channels
            final String response = HttpClient.fetchResponse(API_URL.replace(" ", "%20"), 30).trim();
            //Parse the response into a JsonObject
            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();

            ArrayList<FeaturedChannel> channels = new ArrayList<>();
            // Both arrays must exist under results; if either is missing, get returns null and the
            // chained call throws, so no channels are shown at all.
            final JsonArray trending = root.get("results").getAsJsonObject().get("trending").getAsJsonArray();
            final JsonArray promoted = root.get("results").getAsJsonObject().get("promoted").getAsJsonArray();


            // An empty trending array adds nothing. The list may end up empty and is still passed
            // on as a success.
            for (int i = 0; i < trending.size(); i++) {
                FeaturedChannel channel = new FeaturedChannel();
                //Get information from channel part of the JSON and store it in variables

                channel.channelId = trending.get(i).getAsJsonObject().get("channelId").getAsString();
                // Each of the four fields must be present and non-null, or getAsString throws and
                // the whole fetch fails.
                channel.title = trending.get(i).getAsJsonObject().get("channelTitle").getAsString();
                channel.bio = trending.get(i).getAsJsonObject().get("channelBio").getAsString();
                channel.avatarUrl = trending.get(i).getAsJsonObject().get("channelAvatarUrl").getAsString();
                // Section 1 marks trending entries and section 0 marks promoted ones; for two
                // trending entries and one promoted entry, the sections read 1, 1, 0.
                channel.section = 1;
                channels.add(channel);
            }

            // Promoted entries are appended after all trending ones, so list order follows section
            // order rather than any field in the JSON.
            for (int i = 0; i < promoted.size(); i++) {
                FeaturedChannel channel = new FeaturedChannel();
                //Get information from channel part of the JSON and store it in variables

                channel.channelId = promoted.get(i).getAsJsonObject().get("channelId").getAsString();
                channel.title = promoted.get(i).getAsJsonObject().get("channelTitle").getAsString();
                channel.bio = promoted.get(i).getAsJsonObject().get("channelBio").getAsString();
                channel.avatarUrl = promoted.get(i).getAsJsonObject().get("channelAvatarUrl").getAsString();
                channel.section = 0;
                channels.add(channel);
            }


            // An ArrayList is passed to the Object constructor, so the result lands in value.
            apiResult = new ApiResult(channels);

        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }

}
