/*
 * Start-up screen that applies the saved language and logs it as an analytics event, then resets a
 * stored search count above 50 to "10" (so "75" becomes "10"). It then starts
 * SubscriberAlertService, opens MainActivity, and finishes so that back does not return to it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.services.SubscriberAlertService;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;

import java.util.Locale;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LanguageHelper.setLanguage(this, defaultSharedPreferences.getString("app_language", Locale.getDefault().getLanguage()));
        new AnalyticsTracker().trackEvent(getApplication(), "SplashActivity", "languageSetting", defaultSharedPreferences.getString("app_language", Locale.getDefault().getLanguage()));
        // A non-numeric stored value makes parseInt throw NumberFormatException here.
        if (Integer.parseInt(defaultSharedPreferences.getString("searchResultAmount", "10")) > 50) {
            defaultSharedPreferences.edit().putString("searchResultAmount", "10").apply();
        }
        Intent intent = new Intent(this, MainActivity.class);
        startService(new Intent(this, SubscriberAlertService.class));
        startActivity(intent);
        finish();
    }
}
