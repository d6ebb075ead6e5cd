package com.sollevan.youtubeprosubscriber.subscribercount;

import android.app.Application;

import com.google.gson.JsonArray;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ApiKeysTask;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Application class holding a process-wide pool of API keys in static fields. Every caller of
 * randomApiKey reads the same pool.
 */
public class SubscriberCount extends Application
{
    public static String[] apiKeys;
    public static String[] defaultKeys =
    {
            "YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2",
            "YOUR_YOUTUBE_API_KEY_3",
            "YOUR_YOUTUBE_API_KEY_4"
    };

    static
    {
        apiKeys = defaultKeys;
    }

    /**
     * Rebuilds the pool from ArrayUtils.addAll over the given defaults and the JSON entries. A null
     * jsonKeys resets to the static defaults and ignores the parameter.
     */
    public static void updateKeys( final JsonArray jsonKeys, final String[] defaultKeys )
    {
        if ( jsonKeys != null )
        {
            final ArrayList<String> setKeys = new ArrayList<>();
            for ( int i = 0; i < jsonKeys.size(); i++ )
            {
                setKeys.add( jsonKeys.get( i ).toString() );
            }

            SubscriberCount.apiKeys = ArrayUtils.addAll( defaultKeys, setKeys.toArray( new String[0] ) );
        }
        else
        {
            SubscriberCount.apiKeys = SubscriberCount.defaultKeys;
        }
    }

    /**
     * Fetches the hosted keys once per process start; ApiKeysTask hands them to updateKeys.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        new ApiKeysTask( this ).execute();
    }

    public static String randomApiKey()
    {
        String apiKey;

        if ( BuildFlags.mode == 1 )
        {
            apiKey = "YOUR_YOUTUBE_API_KEY_FIXED";
        }
        else
        {
            // An empty pool makes nextInt throw IllegalArgumentException.
            final int random = new Random().nextInt( SubscriberCount.apiKeys.length );
            // Strips any double quotes the stored strings carry.
            apiKey = SubscriberCount.apiKeys[random].replace( "\"", "" );
        }

        return apiKey;
    }
}
