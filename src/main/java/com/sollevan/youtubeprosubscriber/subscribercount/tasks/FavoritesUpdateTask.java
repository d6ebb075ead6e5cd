/*
 * Refreshes the subscriber count of one saved favorite channel with a single YouTube Data API
 * statistics request. The constructor keeps the id, title and thumbnail the caller already has,
 * plus the row's view holder, database and position. Those three are passed unchanged to
 * FavoritesAdapter.bindChannelStats. The background step returns a ChannelInfo, or the caught
 * exception, inside an ApiResult. onPostExecute then binds either the fresh stats with true, or a
 * bare id-and-title record with false.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.FavoritesAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.FavoriteViewHolder;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.Locale;

public final class FavoritesUpdateTask extends AsyncTask {
    private FavoriteViewHolder viewHolder;
    private SubscriberDatabase database;
    private int position;
    private Context context;

    private String channelId;
    private String title;
    private String thumbnailUrl;

    public FavoritesUpdateTask(String channelId, String title, String thumbnailUrl, FavoriteViewHolder viewHolder, SubscriberDatabase database, int position, Context context) {
        this.channelId = channelId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;

        this.viewHolder = viewHolder;
        this.database = database;
        this.position = position;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchChannelStats();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        if (apiResult.exception != null) {
            // report the failed update with only the channel id and title
            Log.e("FavoritesUpdateTask", "Exception while retrieving search results: " + apiResult.exception.toString());
            // Built from constructor fields alone, so subscriberCount and the other optional
            // strings stay null; the call passes false where the success path passes true.
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.channelId = channelId;
            channelInfo.title = title;
            FavoritesAdapter.bindChannelStats(viewHolder, database, position, channelInfo, context, false);

            Glide.get(context).clearMemory();
        } else if (isCancelled()) {
                // the task was cancelled
                Log.d("FavoritesUpdateTask", "Cancelled");
            Glide.get(context).clearMemory();

        } else {
                Log.d("FavoritesUpdateTask", "Succesfully returned channel object");
                // The success flag true goes with a ChannelInfo that carries the freshly formatted
                // count.
                FavoritesAdapter.bindChannelStats(viewHolder, database, position, ((ChannelInfo) apiResult.value), context, true);

            }
    }


    private ApiResult fetchChannelStats() {
        ApiResult apiResult;

        // The id is trimmed before it goes into the URL, and any remaining spaces become %20 when
        // the request is made; each call draws a key from SubscriberCount.randomApiKey.
        String API_URL = "https://www.googleapis.com/youtube/v3/channels?part=statistics&id=" + channelId.trim() + "&key=" + SubscriberCount.randomApiKey();

        try {

            final String response = HttpClient.fetchResponse(API_URL.replace(" ", "%20"), 30).trim();

            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();

            // An empty items array throws at get(0), and a missing field yields null and then
            // throws, so both cases end in the failure branch.
            final JsonObject statistics = root.get("items").getAsJsonArray().get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            // A hidden count gives the localized not-available string instead of a number; a
            // visible one is grouped for the default locale, for example 98765 becomes 98,765.
            final String
                    subscriberCount = statistics.get("hiddenSubscriberCount").getAsBoolean() ? context.getString(R.string.error_value_not_available) : NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("subscriberCount").getAsNumber());

            // Title and thumbnail are the caller's values and are not fetched again; only the
            // count comes from this response.
            apiResult = new ApiResult(new ChannelInfo(title, channelId, null, subscriberCount, null, null, null, thumbnailUrl, null, ""));
        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }
}
