package com.sollevan.youtubeprosubscriber.subscribercount.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.i_2;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.SubscriberCount;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.exceptions.EmptyResultException;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ApiResult;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.utils.JsonParserSetup;
import com.sollevan.youtubeprosubscriber.subscribercount.network.HttpClient;
import com.google.a.r;
import com.google.a.w;
import com.google.a.y;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Loads the statistics, branding and snippet of one channel, then opens it in YouTubeActivity.
 */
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
     * Assigned only in the UnsupportedOperationException and NullPointerException handlers.
     * onPostExecute shows it when unsupportedError is set.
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

    /**
     * One request returns all three parts. Fields assigned before a failure keep their values and
     * end up in errorChannel.
     */
    private ApiResult fetchStatistics() {
        final String url = "https://www.googleapis.com/youtube/v3/channels?" +
                "part=statistics,brandingSettings,snippet" +
                "&id=" + (channelId.trim()) +
                "&key=" + SubscriberCount.randomApiKey();
        try {
            final String url_encoded = url.replace(" ", "%20");
            final String response = HttpClient.fetchResponse(url_encoded, 30).trim();

            // Any failure while reading the query error is swallowed and leaves this value
            // unchanged, so only a readable "403" raises EmptyResultException.
            String errorCode = "";

            try {
                JsonParserSetup.prepare(); final w root2 = y.a(response).i();
                final w query = root2.a("query").i();
                errorCode = query.a("error").c();
            } catch(Exception e) {}

            if(errorCode.equals("403")) {
                throw new EmptyResultException();
            }

            // The response text is parsed a second time because the first parse is scoped to the
            // probe block. Only the first item is read, matching the single id requested.
            JsonParserSetup.prepare(); final r items = y.a(response).i().a("items").j();

            final w statistics = items.a(0).i().a("statistics").i();

            final w brandingSettings = items.a(0).i().a("brandingSettings").i();
            final w snippet = items.a(0).i().a("snippet").i();

            //Subscriber Count Handling
            final boolean countHidden = statistics.a("hiddenSubscriberCount").h();
            // A hidden count shows the not-available string. Otherwise the count is formatted for
            // the device locale, so 1234567 becomes "1,234,567" in Locale.US and "1.234.567" in
            // Locale.GERMANY.
            if(!countHidden) {
                subscriberCountText  = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.a("subscriberCount").e());
            } else {
                subscriberCountText = context.getString(R.string.error_value_not_available);
            }

            viewCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.a("viewCount").e());
            videoCountText = NumberFormat.getNumberInstance(Locale.getDefault()).format(statistics.a("videoCount").e());

            thumbnailUrl = snippet.a("thumbnails").i().a("default").i().a("url").c();

            //Description
            try {
                description = brandingSettings.a("channel").i().a("description").c();
            } catch(NullPointerException e) {
                description = null;
            }

            //Banner image
            try {
                bannerUrl = brandingSettings.a("image").i().a("bannerMobileHdImageUrl").c();
            } catch(NullPointerException e) {
                bannerUrl = null;
            }

            // On success this fills the fifth ChannelInfo argument; the error handlers put "N/A
            // (API is down)" in that position instead.
            unavailableText = context.getString(R.string.error_value_not_available);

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
            YouTubeActivity.stopRefresh();
            YouTubeActivity.finishActivity(activity);
        } else if(result.unsupportedError != null) {
            Log.w("StatisticsTask", "Returned channel object with error: " + result.unsupportedError);
            YouTubeActivity.showChannel(errorChannel, context);
        } else if(result.exception != null) {
            Log.e("StatisticsTask", "Exception while updating statistics: " + result.exception.toString());
            i_2.a(context).a();
        } else {
            Log.d("StatisticsTask", "Succesfully returned channel object");
            YouTubeActivity.showChannel((ChannelInfo) result.value, context);
        }
    }

    @Override
    protected void onCancelled() {
        Log.d("StatisticsTask", "Cancelled");
        YouTubeActivity.reportStoppedSearch(application);
        i_2.a(context).a();
    }
}
