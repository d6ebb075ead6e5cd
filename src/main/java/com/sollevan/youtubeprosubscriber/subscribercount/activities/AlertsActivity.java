/*
 * Lists saved subscriber alerts. onCreate applies the stored language and loads the alerts from
 * SubscriberDatabase. It then either shows them in a RecyclerView through AlertsAdapter or shows a
 * "no alerts" message in its place. One AnalyticsTracker is made in onCreate, handed to the
 * adapter and reused by onResume to record the screen view, so onCreate must set it before
 * onResume runs. Back and the toolbar up arrow both finish with a right-slide transition.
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
import android.view.View;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.AlertsAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;

import java.util.List;
import java.util.Locale;

public class AlertsActivity extends AppCompatActivity {

    /**
     * Set in onCreate and dereferenced in onResume. It is null only before onCreate has run, and
     * the activity lifecycle always runs onCreate first.
     */
    private AnalyticsTracker analytics;

    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // Fetched once and reused for both the language lookup and the permission checks below.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LanguageHelper.setLanguage(this, defaultSharedPreferences.getString("app_language", Locale.getDefault().getLanguage()));
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_big_media);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SubscriberDatabase subscriberDatabase = new SubscriberDatabase(this);
        this.analytics = new AnalyticsTracker();
        List subscriberAlerts = subscriberDatabase.getSubscriberAlerts();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.alertsRecycler);
        TextView textView = (TextView) findViewById(R.id.noAlerts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Exactly one of the two views is visible. An empty list shows the message and removes the
        // recycler from layout with GONE, and no adapter is set; otherwise the reverse.
        if (subscriberAlerts.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The activity is passed both as the Activity and as the Context, along with the
            // tracker that onResume also uses.
            recyclerView.setAdapter(new AlertsAdapter(this, this, subscriberAlerts, this.analytics));
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, defaultSharedPreferences) && !PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, defaultSharedPreferences) ) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        return true;
    }

    public void onResume() {

        super.onResume();
        // Reuses the tracker made in onCreate rather than creating a new one on every resume, as
        // AboutActivity does.
        this.analytics.trackScreen(getApplication(), "Image~AlertsActivity");
    }
}
