/*
 * Searches YouTube Data API channels for a typed name in the background and hands the matches to
 * MainActivity. doInBackground runs search(), which builds the request, fetches it, and wraps
 * either the items array or the caught exception in an ApiResult. onPostExecute then runs on the
 * main thread and picks one branch by which field of that result is set. The parsed response is
 * kept in root so that onPostExecute can read error details from it after the background step.
 * AsyncTask runs an instance only once, so each search needs a new task.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.ApiException;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public final class ChannelSearchTask extends AsyncTask<Void, Void, ApiResult> {
    /**
     * Filled only in the success branch of onPostExecute and then passed as a whole to
     * MainActivity.showSearchResults.
     */
    final ArrayList<ChannelInfo> results = new ArrayList<>();
    /**
     * Written on the background thread in search() and read later in onPostExecute; it stays null
     * if the response never parsed as a JSON object.
     */
    JsonObject root;
    private Context context;
    private String username;
    private int maxResults;

    public ChannelSearchTask(final String username, final int maxResults, final Context context) {
        this.username = username;
        this.maxResults = maxResults;
        this.context = context;
    }

    private ApiResult search() {
        // maxResults goes into the query unchanged, and a key is taken from
        // SubscriberCount.randomApiKey() each time the URL is built.
        final String search = "https://www.googleapis.com/youtube/v3/search?" +
                "part=snippet" +
                "&q=" + Uri.encode(username.trim()) +
                "&type=channel" +
                "&maxResults=" + maxResults +
                "&key=" + SubscriberCount.randomApiKey();

        try {
            // The trimmed name is encoded with Uri.encode, so "my channel" is sent as "my%20channel"
            // and characters such as & # + stay part of the name.
            final String search_encoded = search.replace(" ", "%20");
            final String search_response = HttpClient.fetchResponse(search_encoded, 10).trim();

            root = JsonParser.parseString(search_response).getAsJsonObject();
            final JsonObject pageInfo = root.get("pageInfo").getAsJsonObject();
            int totalResults = pageInfo.get("totalResults").getAsInt();

            // A reply whose pageInfo.totalResults is 0 becomes an ApiException, so a search for "
            // abc " ends as an error result with the message No user found matching 'abc'.
            if(totalResults > 0) {
                final JsonArray all = root.get("items").getAsJsonArray();
                return new ApiResult(all);
            } else {
                throw new ApiException("No user found matching '" + (username.trim() + "'"));
            }
        } catch (ApiException e) {
            return new ApiResult(e);
        } catch (Exception e) {
            return new ApiResult(e);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return search();
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        // The branches are tested in order, so a result carrying notFoundError never reaches the
        // generic exception branch.
        if(result.notFoundError != null) {
            MainActivity.showSearchError(context, "404", "No channel found matching your username! Tip: If you can't find it, copy and paste the url, it will work!");

            Log.e("getSearchResults", "NoSearchResultsException: " + result.notFoundError.toString());
        } else if(result.exception != null) {
            // If these fields cannot be read, the empty catch skips the dialog and only the log
            // line and the Glide call run.
            try {
                final String error_title = root.get("query").getAsJsonObject().get("error").getAsString();
                final String error_message = root.get("query").getAsJsonObject().get("description").getAsString();

                MainActivity.showSearchError(context, error_title, error_message);
            } catch(Exception e) {}

            Log.e("getSearchResults", "Exception while retrieving search results: " + result.exception.toString());
            Glide.get(context).clearMemory();
        } else if(isCancelled()) {
            Log.d("getSearchResults", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            Log.d("getSearchResults", "Succesfully returned channelList");

            // No catch surrounds this loop, so every item must hold
            // snippet.thumbnails.default.url, snippet.title and snippet.channelId; a missing field
            // throws on the main thread.
            for(int i=0; i<((JsonArray) result.value).size(); i++) {
                String thumbnailUrl = ((JsonArray) result.value).get(i).getAsJsonObject().get("snippet").getAsJsonObject().get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();

                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.title = ((JsonArray) result.value).get(i).getAsJsonObject().get("snippet").getAsJsonObject().get("title").getAsString();
                channelInfo.channelId = ((JsonArray) result.value).get(i).getAsJsonObject().get("snippet").getAsJsonObject().get("channelId").getAsString();
                channelInfo.thumbnailUrl = thumbnailUrl;

                results.add(channelInfo);
            }

            MainActivity.showSearchResults(results);
        }
    }
}
