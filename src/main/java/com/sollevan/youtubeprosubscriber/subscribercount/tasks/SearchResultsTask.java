/*
 * Looks up a channel by search query with one YouTube Data API search request capped at one
 * result, then opens YouTubeActivity for the match. The background step returns the items array,
 * an ApiException when the reported total is zero or less, or any other caught exception, each
 * wrapped in an ApiResult. On the UI thread, either error kind dismisses MainActivity's lookup
 * dialog if it is showing and opens the no-results dialog. Success reads the first item's snippet
 * and starts the activity with the channel's name, id and avatar url.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.ApiException;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An AsyncTask that finds the first matching channel for the provided search query
 * and returns its details
 *
 * Opens YouTubeActivity on success, shows the no results dialog on fail
 */
public final class SearchResultsTask extends AsyncTask {

    private Context context;
    private String query;

    public SearchResultsTask(String query, Context context) {
        this.query = query;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSearchResults();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        // Both error fields are checked because the ApiException catch stores into notFoundError,
        // while other exceptions store into exception.
        if (apiResult.exception != null || apiResult.notFoundError != null) {
            //This channel doesn't exist, so warn the user
            Log.e("getSearchResults", "Exception while retrieving search results: " + (apiResult.exception != null ? apiResult.exception : apiResult.notFoundError));
            // The lookup dialog is a static field on MainActivity and may be null or already
            // hidden, so both conditions are checked before dismissing it.
            if (MainActivity.lookupDialog != null && MainActivity.lookupDialog.isShowing()) {
                MainActivity.lookupDialog.dismiss();
            }
            MainActivity.showNoResultsDialog(context, query);
            Glide.get(context).clearMemory();

        } else if (isCancelled()) {
            // the task was cancelled
            Log.d("getSearchResults", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            Log.d("getSearchResults", "Succesfully returned channelList");
            // Only the first item is read; maxResults=1 in the request keeps the array to at most
            // one entry.
            JsonObject snippet = ((JsonArray) apiResult.value).get(0).getAsJsonObject().get("snippet").getAsJsonObject();

            final String
                    title = snippet.get("title").getAsString(),
                    channelId = snippet.get("channelId").getAsString(),
                    thumbnailUrl = snippet.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();

            //Create intent to launch YouTubeActivity
            Intent intent = new Intent(context, YouTubeActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("channelname", title);
            bundle.putString("channelid", channelId);
            bundle.putString("channelavatarurl", thumbnailUrl);

            intent.putExtras(bundle);
            // The dialog is dismissed only after startActivity, so it stays visible until the new
            // activity has been requested.
            context.startActivity(intent);


            if (MainActivity.lookupDialog != null && MainActivity.lookupDialog.isShowing()) {
                MainActivity.lookupDialog.dismiss();
            }
        }
    }

    private ApiResult fetchSearchResults() {
        ApiResult apiResult;
        // Uri.encode escapes the trimmed query, for example "tech news" becomes "tech%20news";
        // each call draws a key from SubscriberCount.randomApiKey.
        final String API_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + Uri.encode(query.trim()) + "&type=channel&maxResults=1&key=" + SubscriberCount.randomApiKey();

        try {
            //Download JSON from YouTube Data API for the searched channel
            final String response = HttpClient.fetchResponse(API_URL.replace(" ", "%20"), 30).trim();
            //Parse the response into a JsonObject
            final JsonObject root = JsonParser.parseString(response).getAsJsonObject();

            // totalResults is read as a string and parsed. A non-numeric value throws
            // NumberFormatException and goes to the generic catch, while a count of zero or less
            // throws ApiException instead.
            if (Integer.parseInt(root.get("pageInfo").getAsJsonObject().get("totalResults").getAsString()) <= 0) {
                //Searched channel isnt't available, so throw new ApiException
                throw new ApiException("No channel found with channel id: " + query);
            } else {
                //Get the list of matching channels from the JSON
                final JsonArray channelList = root.get("items").getAsJsonArray();
                // The raw array is returned unparsed; the snippet fields are read later in
                // onPostExecute.
                apiResult = new ApiResult(channelList);
            }
        } catch (ApiException apiEx) {
            // Caught before the generic handler, so it reaches the ApiException constructor and
            // lands in notFoundError rather than exception.
            apiResult = new ApiResult(apiEx);
        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }
}
