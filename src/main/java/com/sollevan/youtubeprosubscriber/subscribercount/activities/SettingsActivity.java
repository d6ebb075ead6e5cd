/*
 * Shows the settings screen: applies the saved language (default "en"), loads ads, enables the up
 * arrow, and records a screen view on each resume. Back and up both finish with a right slide.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.master.clown.ads.AdManager;

/**
 * Settings screen. The preference fragment is added into settings_layout on the first onCreate; a
 * recreated screen keeps the restored one.
 */
public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Overwritten with the base context by each onCreate; static, so it can be read without an
     * instance.
     */
    static Context appContext;
    private AnalyticsTracker analytics;

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdManager.loadAds(this);
        // Falls back to "en" when no language is saved, whereas MainActivity and SplashActivity
        // fall back to the device language.
        LanguageHelper.setLanguage(this, PreferenceManager.getDefaultSharedPreferences(this).getString("app_language", "en"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_media);
        if (bundle == null) getFragmentManager().beginTransaction().add(R.id.settings_layout, new SettingsFragment()).commit();
        this.analytics = new AnalyticsTracker();
        appContext = getBaseContext();
    }

    /**
     * Only the home item is handled; returning false leaves any other item to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    public void onResume() {
        super.onResume();
        this.analytics.trackScreen(getApplication(), "Image~SettingsActivity");
    }
}
