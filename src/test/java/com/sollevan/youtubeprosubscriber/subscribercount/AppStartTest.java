/*
 * Checks the path from the launcher entry to the main screen against the shared ApiServer. The
 * launcher activity applies saved preferences, starts the alert service and hands over to
 * MainActivity. MainActivity fills its featured list from the API, or keeps it hidden when the
 * request fails. The API address is set once per class, and the default Locale is put back after
 * each test, because the language test changes it for the whole process.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.services.SubscriberAlertService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written in one test are not
     * seen by the next.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    @After
    public void restoreLocale() {
        // Locale.setDefault is process-wide; without this reset, the "de" set by the launcher test
        // would change number formatting in later tests.
        Locale.setDefault(Locale.US);
    }

    private MainActivity startMain() throws Exception {
        return AppHarness.launch(new Intent(application, MainActivity.class));
    }

    // The launcher entry applies the language, caps the amount, starts the alert service and opens the main screen.
    @Test
    public void launcherStartsServiceAndMainScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("app_language", "de").putString("searchResultAmount", "80").commit();
        // The launcher intent names the launcher activity from the manifest, so launch() builds
        // that class rather than MainActivity directly.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

        Activity splash = AppHarness.launch(launcher);

        assertEquals("de", Locale.getDefault().getLanguage());
        // A stored amount of 80 is expected back as 10, so an out-of-range value is lowered when
        // the launcher starts.
        assertEquals("10", PreferenceManager.getDefaultSharedPreferences(application).getString("searchResultAmount", null));
        // getNextStartedService pops the recorded intent, so this checks the first service that
        // was started.
        assertEquals(SubscriberAlertService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The launcher activity finishes after starting MainActivity, so pressing back does not
        // return to it.
        assertTrue(splash.isFinishing());
    }

    // Featured channels show; a trending card opens the channel screen, a promoted card the channel's address.
    @Test
    public void featuredChannelsShowAndOpen() throws Exception {
        MainActivity main = startMain();
        ViewGroup featured = main.findViewById(R.id.featuredRV);
        // The featured list fills asynchronously; waitFor drains the looper until all three cards
        // are attached.
        assertTrue(AppHarness.waitFor(() -> featured.getChildCount() == 3));
        assertTrue(main.findViewById(R.id.featuredLinearLayout).isShown());
        assertEquals("Lofi Music Lounge", ((TextView) featured.getChildAt(0).findViewById(R.id.channelNameView)).getText().toString());
        assertEquals("Pixel Kitchen", ((TextView) featured.getChildAt(2).findViewById(R.id.channelNameView)).getText().toString());

        // The card at index 1 is a trending channel, so it is expected to open YouTubeActivity
        // with the channel id and name as extras.
        featured.getChildAt(1).findViewById(R.id.channelCardView).performClick();
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("UCo2OrbitScienceLab4Kcxy", channel.getStringExtra("channelid"));
        assertEquals("Orbit Science Lab", channel.getStringExtra("channelname"));

        // The card at index 2 is promoted, so it opens a VIEW intent on the channel address
        // instead of an app screen.
        featured.getChildAt(2).findViewById(R.id.channelCardView).performClick();
        Intent promoted = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promoted.getAction());
        assertEquals("https://www.youtube.com/channel/UCp5PixelKitchenHQ9aXd0m", promoted.getDataString());
    }

    // When the featured request fails the section stays hidden.
    @Test
    public void featuredStaysHiddenWhenServerIsDown() throws Exception {
        // The finally block restores the address, so later tests in this class still reach the
        // server.
        AppHarness.apiDown();
        try {
            MainActivity main = startMain();
            View featuredLayout = main.findViewById(R.id.featuredLinearLayout);
            // The condition is never true, so this just lets the failing request and its callbacks
            // run for a second before checking that nothing was shown.
            AppHarness.waitFor(() -> false, 1000);
            assertFalse(featuredLayout.isShown());
        } finally {
            AppHarness.startApi();
        }
    }
}
