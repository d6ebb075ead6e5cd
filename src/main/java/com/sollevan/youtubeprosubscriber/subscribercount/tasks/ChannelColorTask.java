/*
 * Loads a channel avatar bitmap off the main thread through Glide and hands it to
 * YouTubeActivity.applyPalette. doInBackground wraps the bitmap, or any thrown exception, in an
 * ApiResult. onPostExecute runs on the UI thread and checks the exception first, then
 * cancellation. On either non-success path it clears Glide's memory cache.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;

/**
 * An AsyncTask that loads the channel avatar Bitmap
 * and passes it to YouTubeActivity on success
 */
public final class ChannelColorTask extends AsyncTask {

    private Context context;
    private String imageUrl;

    public ChannelColorTask(String imageUrl, Context context) {
        this.imageUrl = imageUrl;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchChannelColor();
    }

    @Override
    protected void onPostExecute(Object o) {
        final ApiResult apiResult = (ApiResult) o;

        // Any failure to load or decode the image ends here, so applyPalette is not called.
        if (apiResult.exception != null) {
            Log.e("GetChannelColorTask", "Exception while retrieving search results: " + apiResult.exception.toString());
            Glide.get(context).clearMemory();

        } else if (isCancelled()) {
            // the task was cancelled
            Log.d("GetChannelColorTask", "Cancelled");
            Glide.get(context).clearMemory();
        } else {
            Log.d("GetChannelColorTask", "Succesfully returned channel primary color");
            YouTubeActivity.applyPalette((Bitmap) apiResult.value);
        }
    }

    private ApiResult fetchChannelColor() {
        ApiResult apiResult;
        //Load the channel avatar Bitmap

        try {
            // submit().get() blocks this worker thread until Glide has the bitmap; load failures
            // and interruptions surface as exceptions and land in the ApiResult's exception field.
            Bitmap bitmap = Glide.with(context).load(imageUrl).asBitmap().submit().get();
            apiResult = new ApiResult(bitmap);
        } catch (Exception ex) {
            apiResult = new ApiResult(ex);
        }

        return apiResult;
    }

}
