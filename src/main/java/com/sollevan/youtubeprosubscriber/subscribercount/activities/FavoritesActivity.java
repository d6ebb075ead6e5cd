/*
 * Lists favorite channels. onCreate applies the stored language, inflates the layout and calls
 * AdManager.showAds. It then fills a RecyclerView with the favorites from SubscriberDatabase
 * through FavoritesAdapter. The adapter gets the same AnalyticsTracker and shared preferences, and
 * onResume records the screen view with that tracker. Back and the toolbar up arrow finish with a
 * right-slide transition.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.FavoritesAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.master.clown.ads.AdManager;

import java.util.Locale;

public class FavoritesActivity extends AppCompatActivity {

    private AnalyticsTracker analytics;

    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Applied before setContentView so the inflated views use the chosen locale; the device's
        // default language code is the fallback when no "app_language" is saved.
        LanguageHelper.setLanguage(this, defaultSharedPreferences.getString("app_language", Locale.getDefault().getLanguage()));
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_big_media_narrow);
        // Called after setContentView, so the activity's view hierarchy already exists when ads
        // are requested.
        AdManager.showAds(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.favoriteRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SubscriberDatabase subscriberDatabase = new SubscriberDatabase(this);
        // Made before the adapter, which keeps it for its remove and add-alert listeners.
        this.analytics = new AnalyticsTracker();
        // The favorites are read once, at creation. The preferences passed here are the same
        // instance used for the language and permission checks.
        recyclerView.setAdapter(new FavoritesAdapter(this, this, subscriberDatabase.getFavorites(), this.analytics, defaultSharedPreferences));
        if (!PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, defaultSharedPreferences) && !PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, defaultSharedPreferences) ) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() != android.R.id.home) {
            // Returning false for any item but home (up) leaves it to normal menu handling.
            return false;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        return true;
    }

    public void onResume() {

        super.onResume();
        // Relies on analytics having been set in onCreate, which always runs before onResume.
        this.analytics.trackScreen(getApplication(), "Image~FavoritesActivity");
    }
}
