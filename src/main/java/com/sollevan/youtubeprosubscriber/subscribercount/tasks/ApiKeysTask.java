package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A task that attempts to obtain api keys from a hosted api
 * and returns them if they are available, and returns null otherwise.
 */

public final class ApiKeysTask extends AsyncTask {
    private JsonObject root;
    private Context context;

    public ApiKeysTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchApiKeys();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        // A failure still calls updateKeys, with null, so the callback runs either way.
        if (apiResult.exception != null) {
            Log.e("getKeysTask", "Unable to get hosted api keys: " + apiResult.exception.toString());
            SubscriberCount.updateKeys(null, SubscriberCount.defaultKeys);
        } else if (isCancelled()) {
            Log.d("getKeysTask", "Cancelled");
        } else {
            // When the device is offline, value is null and this branch also passes null on.
            Log.d("getKeysTask", "Succesfully returned keysarray");
            // send the keysarray on
            SubscriberCount.updateKeys((JsonArray) apiResult.value, SubscriberCount.defaultKeys);
        }
    }

    private ApiResult fetchApiKeys() {
        ApiResult apiResult;

        try {
            // With no connection the request is skipped without an exception. The (Object) cast
            // below then picks the value constructor, giving a null value rather than an error
            // result.
            if (ConnectivityChecker.isNetworkAvailable(context)) {

                String API_URL = "https://api.keyserver.example/subscribercount/v1/keys";

                // Passes 10 here, where the other tasks pass 30.
                final String response = HttpClient.fetchResponse(API_URL.replace(" ", "%20"), 10).trim();
                // root keeps the whole parsed response, but only results.keys is returned.
                root = JsonParser.parseString(response).getAsJsonObject();
                final JsonArray keysarray = root.get("results").getAsJsonObject().get("keys").getAsJsonArray();

                apiResult = new ApiResult(keysarray);

            } else {
                // Seems the Internet connection isn't available
                //so we return nothing!
                apiResult = new ApiResult((Object) null);
            }
        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }
}
