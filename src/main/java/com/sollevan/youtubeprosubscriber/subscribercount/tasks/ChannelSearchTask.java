package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.i_2;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.ApiException;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.utils.JsonParserSetup;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.a.r;
import com.google.a.w;
import com.google.a.y;

import java.util.ArrayList;

/**
 * Searches channels by name on a background thread and hands the parsed matches to
 * MainActivity.showSearchResults.
 */
public final class ChannelSearchTask extends AsyncTask<Void, Void, ApiResult> {
    final ArrayList<ChannelInfo> results = new ArrayList<>();
    /**
     * Kept as a field so that onPostExecute can read error details from the last parsed response.
     */
    w root;
    private Context context;
    private String username;
    private int maxResults;

    public ChannelSearchTask(final String username, final int maxResults, final Context context) {
        this.username = username;
        this.maxResults = maxResults;
        this.context = context;
    }

    /**
     * Both failure kinds are returned inside an ApiResult rather than thrown: the zero-result
     * ApiException and any other exception.
     */
    private ApiResult search() {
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

            JsonParserSetup.prepare(); root = y.a(search_response).i();
            final w pageInfo = root.a("pageInfo").i();
            int totalResults = pageInfo.a("totalResults").g();

            // A total of zero becomes an ApiException so it reaches onPostExecute through the same
            // ApiResult path as other failures.
            if(totalResults > 0) {
                final r all = root.a("items").j();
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
        // The branches run in this order, so a result carrying both notFoundError and exception
        // shows only the not-found message.
        if(result.notFoundError != null) {
            MainActivity.showSearchError(context, "404", "No channel found matching your username! Tip: If you can't find it, copy and paste the url, it will work!");

            Log.e("getSearchResults", "NoSearchResultsException: " + result.notFoundError.toString());
        } else if(result.exception != null) {
            // If these fields cannot be read, the empty catch skips the dialog and only the log
            // line and the i_2 call run.
            try {
                final String error_title = root.a("query").i().a("error").c();
                final String error_message = root.a("query").i().a("description").c();

                MainActivity.showSearchError(context, error_title, error_message);
            } catch(Exception e) {}

            Log.e("getSearchResults", "Exception while retrieving search results: " + result.exception.toString());
            i_2.a(context).a();
        } else if(isCancelled()) {
            Log.d("getSearchResults", "Cancelled");
            i_2.a(context).a();
        } else {
            Log.d("getSearchResults", "Succesfully returned channelList");

            // Each item becomes one ChannelInfo built from its snippet's title, its channelId and
            // its default thumbnail URL. A missing field in any item throws here on the main
            // thread.
            for(int i=0; i<((r) result.value).a(); i++) {
                String thumbnailUrl = ((r) result.value).a(i).i().a("snippet").i().a("thumbnails").i().a("default").i().a("url").c();

                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.title = ((r) result.value).a(i).i().a("snippet").i().a("title").c();
                channelInfo.channelId = ((r) result.value).a(i).i().a("snippet").i().a("channelId").c();
                channelInfo.thumbnailUrl = thumbnailUrl;

                results.add(channelInfo);
            }

            MainActivity.showSearchResults(results);
        }
    }
}
