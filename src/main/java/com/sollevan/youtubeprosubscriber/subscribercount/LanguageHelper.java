/*
 * Holds two static helpers: one that joins four fixed string parts, in order, into a single
 * licence key, and one that switches the process default locale and the app's resource
 * configuration to a given language.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LanguageHelper
{
    public static String publicKey()
    {
        final StringBuilder publicKey = new StringBuilder();

        publicKey.append( "YOUR_PLAY_LICENSE_KEY_PART_1" );
        publicKey.append( "YOUR_PLAY_LICENSE_KEY_PART_2" );
        publicKey.append( "YOUR_PLAY_LICENSE_KEY_PART_3" );
        publicKey.append( "YOUR_PLAY_LICENSE_KEY_PART_4" );

        return publicKey.toString();
    }

    /**
     * When the requested locale already equals the default, nothing changes. Otherwise a fresh
     * Configuration carrying only the new locale replaces the resources' configuration, keeping
     * the current display metrics.
     */
    public static void setLanguage( final Context context, final String language )
    {
        final Locale locale = new Locale( language );
        final Locale defaultLocale = Locale.getDefault();
        if ( defaultLocale == null || !defaultLocale.equals( locale ) )
        {
            Locale.setDefault( locale );
            final Configuration config = new Configuration();
            config.locale = locale;

            final Resources resources = context.getResources();
            final DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration( config, metrics );
        }
    }
}
