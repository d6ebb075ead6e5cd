/*
 * Background job that refreshes one home-screen subscriber widget. doInBackground calls the
 * channels statistics endpoint, formats the count, loads the stored avatar through Glide, and
 * wraps either a ChannelInfo or the thrown exception in an ApiResult. onPostExecute then calls
 * SubscribersWidget.updateWidget on the main thread, with the data and true, or with nulls and
 * false on failure. The context and widget manager are held for the whole life of the task.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidgetConfigureActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Fetches the subscriber count and stored avatar for one widget id, then redraws that widget.
 */
public final class UpdateWidgetTask extends AsyncTask<Void, Void, ApiResult> {
    private int widgetId;
    private String channelId;
    private String channelTitle;

    private Context context;
    private AppWidgetManager widgetManager;

    public UpdateWidgetTask(final int widgetId, String channelId, String channelTitle, final Context context, final AppWidgetManager widgetManager) {
        this.widgetId = widgetId;
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.context = context;
        this.widgetManager = widgetManager;
    }

    /**
     * Any exception, from the request, the parsing or the avatar load, becomes an ApiResult
     * handled in onPostExecute.
     */
    private ApiResult fetchWidgetData() {
        // The key comes from SubscriberCount.randomApiKey() on every run; the channel id is
        // trimmed and inserted as it is.
        final String url = "https://www.googleapis.com/youtube/v3/channels?" +
                "part=statistics" +
                "&id=" + (channelId.trim()) +
                "&key=" + SubscriberCount.randomApiKey();
        try {
            // Replaces each space with %20; no other character is escaped.
            final String url_encoded = url.replace(" ", "%20");
            // The request blocks this background thread, and anything it throws ends in the catch
            // below.
            final String response = HttpClient.fetchResponse(url_encoded, 30).trim();

            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            // Reads only the first entry of items; an empty array throws IndexOutOfBoundsException
            // and a missing one a NullPointerException, and both reach the failure path.
            final JsonObject statistics = root.get("items").getAsJsonArray().get(0).getAsJsonObject().get("statistics").getAsJsonObject();

            final boolean countHidden = statistics.get("hiddenSubscriberCount").getAsBoolean();
            String subscriberCountText;

            // A hidden count shows the not-available string on the widget rather than failing.
            if(!countHidden) {
                // For example, a count of 1234567 shows as 1,234,567 in an English locale.
                subscriberCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.get("subscriberCount").getAsNumber());
            } else {
                subscriberCountText = context.getString(R.string.error_value_not_available);
            }

            // The avatar is loaded here on the background thread, after the count, from whatever
            // the configure activity stored for this widget id.
            final Bitmap avatarBitmap = Glide.with(context).load(SubscribersWidgetConfigureActivity.getStoredAvatar(context, widgetId)).asBitmap().submit().get();

            final ChannelInfo channelInfo = new ChannelInfo(channelTitle, channelId,subscriberCountText, avatarBitmap, "");

            return new ApiResult(channelInfo);
        } catch (Exception e) {
            return new ApiResult(e);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return fetchWidgetData();
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        // On failure the widget is still updated, with null title, count and avatar and false as
        // the last argument.
        if(result.exception != null) {
            Log.e("CreateWidgetTask", "Exception while retrieving search results: " + result.exception.toString());
            SubscribersWidget.updateWidget(context, widgetId, null, null, null, widgetManager, false);
            // Clears Glide's in-memory cache in the failure and cancel branches, dropping bitmaps
            // it held in the process.
            Glide.get(context).clearMemory();
        } else if(isCancelled()) {
            Log.d("CreateWidgetTask", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            Log.d("CreateWidgetTask", "Succesfully returned channel object");

            // On success the call passes the title, the formatted count, the avatar and true.
            SubscribersWidget.updateWidget(context, widgetId, ((ChannelInfo) result.value).title, ((ChannelInfo) result.value).subscriberCount, ((ChannelInfo) result.value).avatar, widgetManager, true);
        }
    }
}
