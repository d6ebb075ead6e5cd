/*
 * Robolectric tests that drive the subscriber widget end to end. Each test places widgets on the
 * shadow AppWidgetManager, opens the widget's configure activity, types a channel name and clicks
 * add. It then polls the rendered widget views until they show the expected count and title.
 * SubscribersWidget.refreshTasks is a static map from widget id to TimerTask shared by every test,
 * so each test's tasks are cancelled after it runs.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.AppHarness;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Runs once before any test. The first test calls startApi again in a finally block, so a
     * failure there cannot leave the API down for later tests.
     */
    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    @After
    public void stopRefresh() {
        // refreshTasks is static and outlives each test. Cancelling every task stops an earlier
        // test's refresh from writing into a later test's widgets.
        for (int i = 0; i < SubscribersWidget.refreshTasks.size(); i++) {
            SubscribersWidget.refreshTasks.valueAt(i).cancel();
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private ShadowAppWidgetManager host() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    private SharedPreferences stored() {
        // The widget keeps its values in a private preferences file named after its class. Keys
        // are a prefix plus the widget id, as in "subscriberwidget_ID" + id.
        return app().getSharedPreferences(SubscribersWidget.class.getName(), 0);
    }

    private Intent configureIntent() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app().getPackageName());
        // The configure activity is found by resolving ACTION_APPWIDGET_CONFIGURE in this package
        // rather than by naming its class. If no activity handles it, resolveActivity gives null
        // and this line throws.
        ActivityInfo info = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(info.packageName, info.name);
    }

    private Activity configure(int widgetId, String name) throws Exception {
        // Returns right after the click without waiting, because the channel lookup may finish
        // later; callers poll the result with AppHarness.waitFor.
        Activity activity = AppHarness.launch(configureIntent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ((EditText) activity.findViewById(R.id.youtubeChannelWidget)).setText(name);
        activity.findViewById(R.id.add_button).performClick();
        return activity;
    }

    private String shown(int widgetId) {
        View view = host().getViewFor(widgetId);
        // Joins both text views with " | " so one comparison checks count and title together, e.g.
        // "452 | Pixel Kitchen subscribers".
        return ((TextView) view.findViewById(R.id.widgetSubsAmount)).getText() + " | "
                + ((TextView) view.findViewById(R.id.widgetSubsText)).getText();
    }

    // Configure by name, show title, count and avatar, refresh on the timer with the cached fallback, delete.
    @Test
    public void widgetConfiguresShowsRefreshesAndDeletes() throws Exception {
        // The sync frequency is set before the widget exists, so the refresh scheduled at
        // configure time already uses it. Its unit is up to SubscribersWidget.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("widget_sync_frequency", "1").commit();
        int id = host().createWidget(SubscribersWidget.class, R.layout.subscribers_widget);
        Activity config = configure(id, "music");
        assertTrue(AppHarness.waitFor(config::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result must carry the same widget id it was launched with; -1 would mean the extra
        // is missing.
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(AppHarness.waitFor(() -> shown(id).equals("1,284,503 | Lofi Music Lounge subscribers")));
        ImageView avatar = host().getViewFor(id).findViewById(R.id.widgetYTAvatar);
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // With the API down, the test expects the next timed refresh to keep the last count and
        // title and append "(cached)".
        AppHarness.apiDown();
        try {
            assertTrue(AppHarness.waitFor(() -> shown(id).equals("1,284,503 | Lofi Music Lounge subscribers (cached)")));
        } finally {
            AppHarness.startApi();
        }
        // The task is read before deleting. TimerTask.cancel returns false once a task is already
        // cancelled, so the assertFalse below proves that delete cancelled it.
        TimerTask refresh = SubscribersWidget.refreshTasks.get(id);
        delete(id);
        assertEquals("Widget removed.", ShadowToast.getTextOfLatestToast());
        // Deleting must remove every key stored for that widget, not just blank the values.
        assertTrue(stored().getAll().isEmpty());
        assertFalse(refresh.cancel());
    }

    private void delete(int widgetId) {
        host().getAppWidgetProviderFor(widgetId).onReceive(app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    // An empty name and an unknown name store nothing and toast; no widget id finishes at once.
    @Test
    public void configureRefusesEmptyAndUnknownNamesAndMissingId() throws Exception {
        int id = host().createWidget(SubscribersWidget.class, R.layout.subscribers_widget);
        Activity config = configure(id, "");
        // The empty name is checked without waiting, so this toast is expected to be shown during
        // the click itself.
        assertEquals("No channel found.", ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps the next wait from passing on the toast left by the empty name.
        ShadowToast.reset();
        ((EditText) config.findViewById(R.id.youtubeChannelWidget)).setText("no such channel");
        config.findViewById(R.id.add_button).performClick();
        assertTrue(AppHarness.waitFor(() -> "No channel found.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(config.isFinishing());
        assertTrue(stored().getAll().isEmpty());
        // Built without EXTRA_APPWIDGET_ID, the activity must finish during create with
        // RESULT_CANCELED.
        Activity noId = Robolectric.buildActivity(SubscribersWidgetConfigureActivity.class, configureIntent()).create().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    }

    // Values and refreshes are kept per widget id, so two widgets keep their own channel, deleting one
    // leaves the other's values and refresh, and a new update replaces the widget's own refresh on the same timer
    // thread; a hidden count shows N/A.
    @Test
    public void twoWidgetsKeepTheirOwnChannels() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("widget_sync_frequency", "1").commit();
        int orbit = host().createWidget(SubscribersWidget.class, R.layout.subscribers_widget);
        int pixel = host().createWidget(SubscribersWidget.class, R.layout.subscribers_widget);
        configure(orbit, "orbit");
        // A channel whose count is hidden shows N/A in place of the number.
        assertTrue(AppHarness.waitFor(() -> shown(orbit).equals("N/A | Orbit Science Lab subscribers")));
        // The name is typed in a different case than the stored title, which shows the lookup
        // ignores case.
        configure(pixel, "PIXEL kitchen");
        assertTrue(AppHarness.waitFor(() -> shown(pixel).equals("452 | Pixel Kitchen subscribers")));
        assertEquals("N/A | Orbit Science Lab subscribers", shown(orbit));
        assertEquals("UCo2OrbitScienceLab4Kcxy", stored().getString("subscriberwidget_ID" + orbit, null));
        assertEquals("UCp5PixelKitchenHQ9aXd0m", stored().getString("subscriberwidget_ID" + pixel, null));

        TimerTask orbitRefresh = SubscribersWidget.refreshTasks.get(orbit);
        delete(orbit);
        // Deleting orbit cancels only its own task. The lines below check that pixel's stored
        // title, cached count and refresh all survive.
        assertFalse(orbitRefresh.cancel());
        assertEquals("Pixel Kitchen", stored().getString("subscriberwidget_TITLE" + pixel, null));
        assertEquals("452", stored().getString("subscriberwidget_SUBSCACHE" + pixel, null));
        // The log is cleared so only updates made after the delete can match.
        ShadowLog.clear();
        assertTrue(AppHarness.waitFor(() -> ShadowLog.getLogsForTag("channelDataWidget").stream()
                .anyMatch(log -> log.msg.equals("Updating stats widget ID: " + pixel))));

        TimerTask pixelRefresh = SubscribersWidget.refreshTasks.get(pixel);
        // java.util.Timer names its threads "Timer-" plus a number, so an unchanged count means
        // the update reused the existing timer thread.
        long timerThreads = timerThreads();
        host().getAppWidgetProviderFor(pixel).onReceive(app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {pixel}));
        // The old task is already cancelled. Calling cancel on the new one returns true because it
        // is still scheduled, and it also stops it before the test ends.
        assertFalse(pixelRefresh.cancel());
        assertTrue(SubscribersWidget.refreshTasks.get(pixel).cancel());
        assertEquals(timerThreads, timerThreads());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
