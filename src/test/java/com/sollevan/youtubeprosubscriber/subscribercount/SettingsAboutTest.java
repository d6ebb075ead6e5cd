/*
 * Robolectric tests for the settings screen, the about page, the navigation drawer, the rate
 * prompt and the API key pool kept in SubscriberCount. Settings are changed through the
 * PreferenceFragment's list the way a tap would, using click and typeAmount, and the results are
 * read back from the default SharedPreferences. The rate prompt keeps its launch count and
 * first-launch time in the "apprater" preferences, which the tests seed before launching
 * MainActivity. Key tests overwrite the static SubscriberCount.apiKeys, which setUp saves and
 * restoreKeys puts back, and they take the API down only inside try/finally.
 */
package com.sollevan.youtubeprosubscriber.subscribercount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.*;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.*;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ApiKeysTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    /**
     * One day is 86,400,000 ms, and this is 100 seconds more than that, so a first launch stamped
     * with it is already past the one-day mark; it is computed once, when the class loads.
     */
    private static final long DAY_AGO = System.currentTimeMillis() - 86_500_000L;
    private Application app;
    private String[] savedKeys;

    @BeforeClass
    public static void standIns() {
        AppHarness.startApi();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHarness.registerBilling(app);
        savedKeys = SubscriberCount.apiKeys;
    }

    @After
    public void restoreKeys() {
        // Puts the original array back even when a test failed after replacing it.
        SubscriberCount.apiKeys = savedKeys;
    }

    // The preferences the code reads; amount 0 toasts and stores "10"; a language restarts the app and toasts.
    @Test
    public void settingsAmountAndLanguage() throws Exception {
        PreferenceFragment fragment = openSettings();
        assertTrue(fragment.findPreference("liveSearchResults") instanceof CheckBoxPreference);
        assertTrue(fragment.findPreference("showChannelColorInLayout") instanceof CheckBoxPreference);
        for (String key : new String[] {"app_sync_frequency", "widget_sync_frequency"}) {
            for (CharSequence seconds : ((ListPreference) fragment.findPreference(key)).getEntryValues()) {
                // parseInt throws on any entry value that is not a whole number, and that is the
                // only thing that can fail this loop.
                Integer.parseInt(seconds.toString());
            }
        }
        typeAmount(fragment, "0");
        // 0 is below the allowed 1 to 50, so it is refused with the toast and "10" is stored in
        // its place.
        assertEquals(app.getString(R.string.error_maximum_50_search_results), ShadowToast.getTextOfLatestToast());
        assertEquals("10", prefs().getString("searchResultAmount", null));

        click(fragment, fragment.findPreference("app_language"));
        // Item 1 of the language list is German, stored as "de".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The dialog is dismissed and the looper idled so the work queued by the choice runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", prefs().getString("app_language", null));
        assertTrue(fragment.getActivity().isFinishing());
        Intent restart = shadowOf(fragment.getActivity()).getNextStartedActivity();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launcher.getComponent(), restart.getComponent());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two flags are masked in, so other flags on the restart intent do not affect the
        // check; together they start the launcher screen in a fresh task.
        assertEquals(newTask, restart.getFlags() & newTask);
        assertEquals("Language changed to German.", ShadowToast.getTextOfLatestToast());
    }

    // 1 and 50 are kept as typed; 51 and an empty amount are refused with the toast and "10".
    @Test
    public void resultAmountBounds() throws Exception {
        PreferenceFragment fragment = openSettings();
        for (String amount : new String[] {"1", "50"}) {
            typeAmount(fragment, amount);
            assertEquals(amount, prefs().getString("searchResultAmount", null));
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        for (String amount : new String[] {"51", ""}) {
            // Cleared first, so each refused value has to produce its own toast.
            ShadowToast.reset();
            typeAmount(fragment, amount);
            assertEquals("10", prefs().getString("searchResultAmount", null));
            assertEquals(app.getString(R.string.error_maximum_50_search_results), ShadowToast.getTextOfLatestToast());
        }
    }

    // A recreated settings screen (a rotation) shows one list of settings, not two.
    @Test
    public void recreatedSettingsShowOneList() {
        // recreate tears the activity down and builds it again as a rotation would; a fragment
        // added a second time would give the layout two children.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.settings_layout)).getChildCount());
    }

    // Version text, the asset font on every text of the page, and the four buttons' intents.
    @Test
    public void aboutPage() throws Exception {
        AboutActivity about = AppHarness.launch(new Intent(app, AboutActivity.class));
        assertEquals("Version 6.0.2", ((TextView) about.findViewById(R.id.appVersionText)).getText().toString());
        List<TextView> texts = new ArrayList<>();
        // Collects every TextView on the page, buttons included, since Button extends TextView.
        collectTexts(about.findViewById(R.id.aboutPageLayout), texts);
        Typeface applied = texts.get(0).getTypeface();
        assertFalse(applied == null || applied.equals(Typeface.DEFAULT));
        for (TextView text : texts) {
            // Compared by identity: every text must use the very same Typeface object as the
            // first.
            assertTrue(text.getTypeface() == applied);
        }
        List<String> started = new ArrayList<>();
        for (int id : new int[] {R.id.sendEmailButton, R.id.rateGooglePlayButton, R.id.followOnTwitterButton, R.id.helpTranslating}) {
            about.findViewById(id).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            // The action is shortened to its last word, so each entry reads as the action followed
            // by the data.
            started.add(intent.getAction().replace("android.intent.action.", "") + " " + intent.getDataString());
        }
        assertEquals(Arrays.asList("SENDTO mailto:support@app-site.example", "VIEW market://details?id=" + app.getPackageName(),
                "VIEW https://twitter.com/SampleHandle", "VIEW https://app-site.example/translate"), started);
    }

    // Each drawer item opens its screen or the other app's store page; Back with the drawer open only closes it.
    @Test
    public void drawerItemsAndBack() throws Exception {
        MainActivity main = launchMain();
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation icon is an ImageButton child, and clicking it opens the
            // drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ViewGroup nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.isShown());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            nav.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Screens of this app come as explicit intents with a component; the last item is a
            // link with only data, so its data string is recorded instead.
            opened.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        assertEquals(Arrays.asList(FavoritesActivity.class.getName(), AlertsActivity.class.getName(),
                StoreActivity.class.getName(), SettingsActivity.class.getName(), AboutActivity.class.getName(),
                "https://play.google.com/store/apps/details?id=org.realify.android.instastatistics"), opened);
        main.onBackPressed();
        // The first Back only closes the drawer and leaves the activity running; the second
        // finishes it.
        assertFalse(nav.isShown() || main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // The 5th launch a day after the first shows the prompt; rate opens this app's store page and stops it.
    @Test
    public void ratePromptOnFifthLaunch() throws Exception {
        // Four earlier launches and a first launch more than a day ago make this launch the fifth,
        // so both conditions are met.
        rater().edit().putLong("launch_count", 4).putLong("date_firstlaunch", DAY_AGO).apply();
        MainActivity main = launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you like Subscriber Count? Please rate it.", shadowOf(dialog).getTitle().toString());
        // The neutral button is the rate choice, which opens this app's store page.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        launchMain();
        assertFalse(promptShowing());
    }

    // The first launch is counted and dated; no prompt before the 5th launch or within a day; later asks again, no stops it.
    @Test
    public void ratePromptConditionsAndChoices() throws Exception {
        long start = System.currentTimeMillis();
        launchMain();
        // The first launch counts itself and stamps the current time, no earlier than when the
        // test began.
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) >= start);
        rater().edit().putLong("launch_count", 4).apply();
        launchMain();
        // Count 4 makes this the fifth launch, but the first launch was moments ago, so the
        // one-day condition holds the prompt back.
        assertFalse(promptShowing());
        rater().edit().putLong("date_firstlaunch", DAY_AGO).apply();
        // The positive choice only postpones, so the prompt comes back on the next launch; the
        // negative choice ends it, as the check after the loop shows.
        for (int choice : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            launchMain();
            assertTrue(promptShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
        }
        launchMain();
        assertFalse(promptShowing());
    }

    // The start's ApiKeysTask fills the pool with the defaults and the hosted keys; picks come without quotes.
    @Test
    public void apiKeysFetchedAtStart() throws Exception {
        awaitStartKeys();
        // The pool must hold exactly the union of the defaults and the three hosted keys with no
        // duplicates, because its length is compared with the set's size.
        Set<String> expected = new HashSet<>(Arrays.asList(SubscriberCount.defaultKeys));
        expected.addAll(Arrays.asList("AIzaStandInHostedKey-01", "AIzaStandInHostedKey-02", "AIzaStandInHostedKey-03"));
        assertEquals(expected.size(), SubscriberCount.apiKeys.length);
        Set<String> picked = new HashSet<>();
        // 300 random picks are expected to reach every key, and comparing the set of picks with
        // the expected set also fails if a picked key still carries quotes.
        for (int i = 0; i < 300; i++) {
            picked.add(SubscriberCount.randomApiKey());
        }
        assertEquals(expected, picked);
    }

    // A failed or an offline key request leaves the defaults; a request carries the pool's key.
    @Test
    public void apiKeyFallbacksAndUse() throws Exception {
        awaitStartKeys();
        AppHarness.apiDown();
        try {
            assertTrue(keysTaskGivesDefaults());
        } finally {
            AppHarness.startApi();
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline for the next key request; the
        // original network is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(keysTaskGivesDefaults());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        EditText query = launchMain().findViewById(R.id.searchQuery);
        // The pool now holds one quoted key; the search that follows must send it and come back
        // with a 403.
        SubscriberCount.apiKeys = new String[] {"\"\""};
        query.setText("Lofi");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // String.valueOf is used because no toast may have appeared yet while polling.
        assertTrue(AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("EC403")));
    }

    private boolean keysTaskGivesDefaults() throws InterruptedException {
        // A marker array makes the return to the defaults visible; the wait compares identity, so
        // the pool must be set to the defaultKeys array itself.
        SubscriberCount.apiKeys = new String[] {"other"};
        new ApiKeysTask(app).execute();
        return AppHarness.waitFor(() -> SubscriberCount.apiKeys == SubscriberCount.defaultKeys);
    }

    private static void awaitStartKeys() throws InterruptedException {
        // Empties the pool and waits for it to fill; nothing here starts a request, so the fill
        // comes from the task begun at start.
        SubscriberCount.apiKeys = new String[0];
        assertTrue(AppHarness.waitFor(() -> SubscriberCount.apiKeys.length > 0));
    }

    private PreferenceFragment openSettings() throws ClassNotFoundException {
        SettingsActivity settings = AppHarness.launch(new Intent(app, SettingsActivity.class));
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_layout);
    }

    private MainActivity launchMain() throws ClassNotFoundException {
        return AppHarness.launch(new Intent(app, MainActivity.class));
    }

    private static boolean promptShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private SharedPreferences rater() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("apprater", 0);
    }

    private static void click(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // Finds the preference's row by identity and clicks that position as a tap would,
                // which opens the preference's own dialog if it has one.
                list.performItemClick(null, i, i);
            }
        }
    }

    private static void typeAmount(PreferenceFragment fragment, String amount) {
        EditTextPreference preference = (EditTextPreference) fragment.findPreference("searchResultAmount");
        click(fragment, preference);
        preference.getEditText().setText(amount);
        // Confirms with OK and idles so the value is checked and stored before the caller reads
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<TextView> out) {
        // TextViews are treated as leaves, and any other ViewGroup is searched depth first in
        // child order.
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
