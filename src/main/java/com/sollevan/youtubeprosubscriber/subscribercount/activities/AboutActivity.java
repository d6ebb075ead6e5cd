/*
 * Shows an about screen. onCreate applies the saved language, fills in the version text, sets an
 * icon font over the page layout and wires four buttons to their listeners, each given this
 * activity. The back key and the toolbar's up arrow both close the screen with the same
 * right-slide transition. onResume records a screen view each time the screen comes to the front.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.IconFontHelper;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    public void onBackPressed() {

        super.onBackPressed();
        // Runs after super.onBackPressed so the slide replaces the default exit animation of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // The language is set before setContentView so the inflated layout's strings come from the
        // chosen locale. With no "app_language" preference saved, the device's default language
        // code is used.
        LanguageHelper.setLanguage(this, PreferenceManager.getDefaultSharedPreferences(this).getString("app_language", Locale.getDefault().getLanguage()));
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_media_cancel_action);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.appVersionText)).setText(((String) getResources().getText(R.string.app_version)).replace("%1", "6.0.2"));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.aboutPageLayout);
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        // Applies the typeface across the whole page layout, so icon glyphs in its text views
        // render from the bundled icon font.
        IconFontHelper.applyTypeface(relativeLayout, createFromAsset);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sendEmailButton);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.rateGooglePlayButton);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.followOnTwitterButton);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.helpTranslating);
        linearLayout.setOnClickListener(new EmailClickListener(this));
        linearLayout2.setOnClickListener(new RateClickListener(this));
        linearLayout3.setOnClickListener(new TwitterClickListener(this));
        linearLayout4.setOnClickListener(new TranslateClickListener(this));
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the toolbar's home (up) item is handled here; returning false for anything else
        // leaves the item to normal menu handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        return true;
    }

    public void onResume() {

        super.onResume();
        new AnalyticsTracker().trackScreen(getApplication(), "Image~AboutActivity");
    }
}
