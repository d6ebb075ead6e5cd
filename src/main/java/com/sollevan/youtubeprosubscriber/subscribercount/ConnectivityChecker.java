/*
 * Answers whether the device is online by asking the connectivity service for its active network.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityChecker
{
    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkAvailable( final Context context )
    {
        final ConnectivityManager manager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        // A missing service and no active network both leave null here, so the method returns
        // false instead of throwing.
        final NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
