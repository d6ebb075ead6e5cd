/*
 * Covers the favourites list on the main screen and on its own screen, adding and editing
 * subscriber alerts under per-permission limits, the alert service's notification, and the offline
 * fallback. Favourites are written straight into the favorites table and alerts through
 * SubscriberDatabase, so each screen starts from known rows. The screens then refresh counts from
 * the shared ApiServer and write them back. Helpers find views by list index and child id, type
 * into the latest dialog's EditText and press its positive button. Expected counts are formatted
 * with the default locale's NumberFormat.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static com.clown.subscriber.youtubesub.getsub.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.AlertsActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.FavoritesActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.MainActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAlertsTest {
    /**
     * Each id gets a different expected treatment from the server below: a count, a hidden count
     * or a failed refresh.
     */
    static final String LOFI = "UCk3vLofiMusicLounge7Qwe", THEORY = "UCm8TheoryNotesDaily2Zpq",
            PIXEL = "UCp5PixelKitchenHQ9aXd0m", ORBIT = "UCo2OrbitScienceLab4Kcxy", RETRO = "UCr9RetroGameVault03JyQs";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the test's application, so it reads and writes the same rows the screens show.
     */
    final SubscriberDatabase db = new SubscriberDatabase(app);

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    // Main screen favourites refresh and store the count, tap opens the channel, long press asks then removes;
    // back on the screen, the list and the no-favourites text follow the stored favourites.
    @Test
    public void mainScreenFavourites() throws Exception {
        // The stored labels are placeholders written before any refresh; refreshed values are
        // expected to replace them.
        favorite(LOFI, "Lofi Music Lounge", "1,000");
        favorite(PIXEL, "Pixel Kitchen", "400");
        // MainActivity is launched only after a billing store is registered for the billing bind
        // intent.
        AppHarness.registerBilling(app);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Labels ending in " subscribers" mark a finished refresh, as opposed to a cached text
        // that ends differently.
        refreshed(main, favoritesRV, 2);
        assertEquals(count(1284503), text(view(main, favoritesRV, 0, subsAmount)));
        assertEquals("Lofi Music Lounge subscribers", text(view(main, favoritesRV, 0, subsText)));
        // The refreshed count is also written back to the stored row.
        assertEquals(count(1284503), stored(LOFI));

        view(main, favoritesRV, 0, channelCardView).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LOFI, opened.getStringExtra("channelid"));

        // The null check after this confirms a long press does not also open the channel.
        longPress(view(main, favoritesRV, 1, channelCardView));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Before confirming, the refreshed count for this row is already stored.
        assertEquals(count(452), stored(PIXEL));
        confirm();
        assertEquals("Pixel Kitchen removed from favourites.", toast());
        assertNull(stored(PIXEL));
        assertEquals(1, list(main, favoritesRV).getChildCount());

        // Changes made while paused show on resume: removing the last favourite empties the list
        // and shows noFavorites, and adding one hides it again.
        screen.pause();
        db.removeFavorite(LOFI);
        screen.resume();
        assertEquals(0, list(main, favoritesRV).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(noFavorites).getVisibility());
        screen.pause();
        favorite(THEORY, "Music Theory Notes", "80,000");
        screen.resume();
        refreshed(main, favoritesRV, 1);
        assertEquals("Music Theory Notes subscribers", text(view(main, favoritesRV, 0, subsText)));
        assertEquals(View.GONE, main.findViewById(noFavorites).getVisibility());
    }

    /** A press by touch: down, held past the long-press time, up. */
    private static void longPress(View view) {
        // Both events share the down time, and the up event carries a later event time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding 200 ms past the long-press timeout lets the view's delayed long-press check fire
        // before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The Favourites screen lists, removes and adds an alert.
    @Test
    public void favouritesScreen() throws Exception {
        favorite(LOFI, "Lofi Music Lounge", "1,000");
        favorite(THEORY, "Music Theory Notes", "80,000");
        FavoritesActivity screen = AppHarness.launch(new Intent(app, FavoritesActivity.class));
        refreshed(screen, favoriteRecycler, 2);

        // performLongClick calls the listener directly, unlike the touch sequence used on the main
        // screen.
        view(screen, favoriteRecycler, 1, channelCardView).performLongClick();
        confirm();
        assertNull(stored(THEORY));
        assertEquals(1, list(screen, favoriteRecycler).getChildCount());

        // The add button opens a dialog whose text field takes the goal; confirm then presses its
        // positive button.
        addAlert(screen, favoriteRecycler, 0, "2000000");
        assertEquals("Succesfully added an alert for Lofi Music Lounge!", toast());
        // Alerts are listed as id=goal, so this also checks that the typed text was stored as the
        // goal.
        assertEquals(List.of(LOFI + "=2000000"), alerts());
    }

    // Goal saved; duplicate refused; limit 1 unpaid, 5 with MORE_ALERTS or FULL_PREMIUM.
    @Test
    public void addAlertFromFavourite() throws Exception {
        favorite(LOFI, "Lofi Music Lounge", "1,000");
        favorite(PIXEL, "Pixel Kitchen", "400");
        favorite(THEORY, "Music Theory Notes", "80,000");
        AppHarness.registerBilling(app);
        MainActivity main = AppHarness.launch(new Intent(app, MainActivity.class));
        refreshed(main, favoritesRV, 3);
        addAlert(main, favoritesRV, 0, "1500000");
        assertEquals(List.of(LOFI + "=1500000"), alerts());
        // A second alert for the same channel is refused with a toast.
        view(main, favoritesRV, 0, addAlertButton).performClick();
        assertEquals("You've already created an alert for this channel!", toast());
        view(main, favoritesRV, 1, addAlertButton).performClick();
        // Without a permission level the limit is one alert, so a second channel is refused.
        assertEquals("Sorry, but you're not allowed to create more than 1 alerts!", toast());

        // The new level is read when the button is clicked, so the limit changes without
        // restarting the screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("permissionLevel", PermissionLevel.MORE_ALERTS.level).commit();
        // Three extra alerts plus the first make four, so one more reaches five, the MORE_ALERTS
        // limit, and the next is refused.
        for (int i = 1; i <= 3; i++) {
            db.addSubscriberAlert(new SubscriberAlert("UCother" + i, "Other", null, 10, 0));
        }
        addAlert(main, favoritesRV, 1, "500");
        assertEquals(5, alerts().size());
        view(main, favoritesRV, 2, addAlertButton).performClick();
        assertEquals("Sorry, but you're not allowed to create more than 5 alerts!", toast());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("permissionLevel", PermissionLevel.FULL_PREMIUM.level).commit();
        // Removing one alert drops back to four, so under FULL_PREMIUM adding it again stays
        // within five.
        db.removeSubscriberAlert(PIXEL);
        addAlert(main, favoritesRV, 1, "600");
        assertTrue(alerts().contains(PIXEL + "=600"));
    }

    // Alerts screen: "no alerts" when empty, formatted goals, change a goal, remove after asking.
    @Test
    public void alertsScreen() throws Exception {
        AlertsActivity empty = AppHarness.launch(new Intent(app, AlertsActivity.class));
        // screenText skips hidden views, so the empty-state text must be visible, while the list
        // itself is GONE.
        assertTrue(AppHarness.screenText(empty.getWindow().getDecorView()).contains(app.getString(R.string.no_alerts)));
        assertEquals(View.GONE, list(empty, alertsRecycler).getVisibility());

        db.addSubscriberAlert(new SubscriberAlert(LOFI, "Lofi Music Lounge", null, 2000000, 0));
        db.addSubscriberAlert(new SubscriberAlert(PIXEL, "Pixel Kitchen", null, 500, 0));
        AlertsActivity screen = AppHarness.launch(new Intent(app, AlertsActivity.class));
        // Rows follow insertion order, and goals show grouped in the default locale.
        assertEquals(count(2000000), text(view(screen, alertsRecycler, 0, subsAmount)));
        assertEquals(count(500), text(view(screen, alertsRecycler, 1, subsAmount)));

        // Tapping a row opens an edit dialog prefilled with the raw goal.
        view(screen, alertsRecycler, 0, channelCardView).performClick();
        assertEquals("2000000", input().getText().toString());
        input().setText("3000000");
        confirm();
        assertEquals(count(3000000), text(view(screen, alertsRecycler, 0, subsAmount)));

        view(screen, alertsRecycler, 1, removeAlertButton).performClick();
        // The alert stays until the dialog is confirmed.
        assertEquals(2, alerts().size());
        confirm();
        assertEquals(List.of(LOFI + "=3000000"), alerts());
        assertEquals(1, list(screen, alertsRecycler).getChildCount());
    }

    // The service started by the launcher notifies once for a reached goal; unreached and hidden counts stay silent.
    @Test
    public void alertServiceNotifiesReachedGoal() throws Exception {
        // Only one of the three goals is expected to be reached: the first is above the channel's
        // count and the second channel's count is hidden.
        db.addSubscriberAlert(new SubscriberAlert(THEORY, "Music Theory Notes", null, 100000, 0));
        db.addSubscriberAlert(new SubscriberAlert(ORBIT, "Orbit Science Lab", null, 10, 0));
        db.addSubscriberAlert(new SubscriberAlert(PIXEL, "Pixel Kitchen", null, 400, 0));
        // The launcher activity records the alert service start, and startService then runs it,
        // since Robolectric does not start services on its own.
        AppHarness.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppHarness.startService(shadowOf(app).getNextStartedService());
        // A reached goal's alert is deleted after notifying, so two remaining alerts mark the
        // check as finished.
        assertTrue(AppHarness.waitFor(() -> alerts().size() == 2));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Pixel Kitchen reached its goal!", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of(THEORY + "=100000", ORBIT + "=10"), alerts());
    }

    // Rule: offline binding; a failed refresh and no network both show the stored count with the cached text.
    @Test
    public void favouritesShowStoredCountWhenUnreachable() throws Exception {
        // This stored label is what should show when no refresh succeeds.
        favorite(RETRO, "Retro Game Vault", "700,000");
        String cached = "Retro Game Vault subscribers (cached)";
        AppHarness.apiDown();
        try {
            FavoritesActivity screen = AppHarness.launch(new Intent(app, FavoritesActivity.class));
            // A failed refresh keeps the stored count and marks the text as cached.
            assertTrue(AppHarness.waitFor(() -> cached.equals(text(view(screen, favoriteRecycler, 0, subsText)))));
            assertEquals("700,000", text(view(screen, favoriteRecycler, 0, subsAmount)));
        } finally {
            AppHarness.startApi();
        }

        // With no active network, the screen is expected to show the same cached text at once,
        // without a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FavoritesActivity offline = AppHarness.launch(new Intent(app, FavoritesActivity.class));
        assertEquals("700,000", text(view(offline, favoriteRecycler, 0, subsAmount)));
        assertEquals(cached, text(view(offline, favoriteRecycler, 0, subsText)));
        // Tapping is refused with the no-internet message and opens no screen.
        view(offline, favoriteRecycler, 0, channelCardView).performClick();
        assertEquals(app.getString(R.string.error_connection_no_internet), toast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Inserts a raw row into the favorites table, with the count as a preformatted label string.
     */
    private void favorite(String id, String name, String count) {
        ContentValues values = new ContentValues();
        values.put("channelid", id);
        values.put("username", name);
        values.put("avatarurl", AppHarness.api.baseUrl() + "/images/" + id + ".png");
        values.put("channelsubs", count);
        db.getWritableDatabase().insert("favorites", null, values);
    }

    /**
     * Returns the stored label, or null when no favourite has the id.
     */
    private String stored(String id) {
        for (Object o : db.getFavorites()) {
            if (((ChannelDetails) o).id.equals(id)) {
                return ((ChannelDetails) o).label;
            }
        }
        return null;
    }

    private List<String> alerts() {
        List<String> out = new ArrayList<>();
        for (Object o : db.getSubscriberAlerts()) {
            out.add(((SubscriberAlert) o).channelId + "=" + ((SubscriberAlert) o).goal);
        }
        return out;
    }

    /**
     * Reads the default locale on each call, so expectations follow the locale the app formats
     * with.
     */
    private static String count(int n) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(n);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ViewGroup list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View view(Activity activity, int list, int index, int id) {
        return list(activity, list).getChildAt(index).findViewById(id);
    }

    /**
     * Checks only the first and last rows; with size 1 they are the same row.
     */
    private static void refreshed(Activity activity, int list, int size) throws InterruptedException {
        assertTrue(AppHarness.waitFor(() -> list(activity, list).getChildCount() == size
                && text(view(activity, list, 0, subsText)).endsWith(" subscribers")
                && text(view(activity, list, size - 1, subsText)).endsWith(" subscribers")));
    }

    private static void addAlert(Activity activity, int list, int index, String goal) {
        view(activity, list, index, addAlertButton).performClick();
        input().setText(goal);
        confirm();
    }

    private static EditText input() {
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    private static EditText find(View view) {
        EditText found = view instanceof EditText ? (EditText) view : null;
        // The loop stops as soon as a subtree yields a match, so the first EditText in depth-first
        // order is returned, or null if there is none.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Failing here shows that the expected dialog never opened and the latest one is an older,
        // closed dialog.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
