/*
 * Runs the main screen: a navigation drawer, a channel search box with a results list, a
 * featured-channels list, a favorites list, in-app billing setup and a launch-count rating prompt.
 * onCreate stores several views and the adapter in static fields, and the static helpers
 * (performSearch, showSearchResults, showSearchError, showFeaturedChannels, showFavoritesView) act
 * on whatever the latest onCreate stored, so they need onCreate to have run first. A search starts
 * from typed text through SearchTextWatcher and SearchEditorActionListener, or, when the launch
 * intent is a VIEW intent with data, from the last path segment of that data. The static
 * searchResults list backs searchAdapter: performSearch clears it and showSearchResults appends to
 * it. Favorites are reloaded in onResume, and their refresh is stopped in onPause and onDestroy.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.BillingConfig;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.FavoritesAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.FeaturedAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.adapter.SearchAdapter;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.FeaturedChannelsTask;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.SearchResultsTask;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ChannelSearchTask;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.BillingHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.PurchasesUpdatedReceiver;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.AsyncInProgressException;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.InventoryFinishedListener;
import com.sollevan.youtubeprosubscriber.subscribercount.billing.Purchase;
import com.sollevan.youtubeprosubscriber.subscribercount.util.PurchaseBroadcastListener;
import com.sollevan.youtubeprosubscriber.subscribercount.util.RateDismissListener;
import com.sollevan.youtubeprosubscriber.subscribercount.util.RateNegativeListener;
import com.sollevan.youtubeprosubscriber.subscribercount.util.RatePositiveListener;
import com.master.clown.ads.AdManager;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchaseBroadcastListener {

    /**
     * Built only in onCreate when the launch intent carries a query; public and static, so it can
     * be reached without an instance.
     */
    public static MaterialDialog lookupDialog;
    /**
     * Gates billing setup in onCreate and result forwarding in onActivityResult; StoreActivity
     * reads this same flag.
     */
    public static boolean billingEnabled = true;
    /**
     * Compared with Purchase.packageName by matchesPackage.
     */
    protected static String appIdTag = "DEVSTUDIO.EXAMPLE-com.sollevan.youtubeprosubscriber.subscribercount";
    /**
     * Static view references are overwritten by each onCreate, so the static helpers always act on
     * the most recently created layout.
     */
    static ProgressBar progressBar;
    static SharedPreferences preferences;
    static TextView searchErrorText;
    /**
     * Raw, static list shared by every instance and by searchAdapter; it keeps its rows across
     * activity instances until performSearch clears it.
     */
    public static ArrayList searchResults = new ArrayList<>();
    static SearchAdapter searchAdapter;
    static BillingHelper billingHelper;
    private static FeaturedAdapter featuredAdapter;
    private static RecyclerView featuredRecyclerView;
    private static LinearLayout featuredLayout;
    /**
     * Read from the "isFirstRun6" preference, defaulting to true when the key is missing.
     */
    public boolean firstRun;
    /**
     * Run directly by startFavoritesRefresh; handler is used here only to remove queued posts of
     * it.
     */
    Runnable refreshRunnable = new RefreshRunnable(this);
    Handler handler;
    TextInputLayout searchInputLayout;
    EditText searchQuery;
    RecyclerView searchResultsRecyclerView;
    LinearLayout favoritesLayout;
    TextView noSearchResultsText;
    SubscriberDatabase favoritesStore;
    /**
     * Callback for the inventory query that onPurchaseBroadcast starts.
     */
    InventoryFinishedListener billingListener = new MainInventoryListener(this);
    FavoritesAdapter favoritesAdapter;
    /**
     * Unregistered in onDestroy only when non-null.
     */
    PurchasesUpdatedReceiver networkReceiver;
    Bundle savedState;
    private AnalyticsTracker analytics;

    /**
     * Takes the text after the last '/' of a VIEW intent's data string, e.g. "a/b/abc" gives
     * "abc"; data ending in '/' gives "". Any other action, or null data, also gives "", which
     * onCreate reads as no direct lookup.
     */
    private static String extractSearchQuery(Intent intent) {
        String query;

        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            query = dataString.substring(dataString.lastIndexOf("/") + 1);
        } else {
            query = "";
        }
        return query;
    }

    /**
     * Puts the query in place of "%1" in the content string, e.g. a content of "No channel %1"
     * with query "abc" reads "No channel abc".
     */
    public static void showNoResultsDialog(Context context, String query) {
        new MaterialDialog.Builder(context).title(context.getString(R.string.noresults_dialog_title)).content(context.getString(R.string.noresults_dialog_content).replace("%1", query)).positiveText(context.getString(R.string.noresults_dialog_positive)).show();
    }

    /**
     * The toast shows the message followed by "EC" and the code; a code of exactly "404" gets the
     * localized not-found text, any other code an inline message with both values. errorCode must
     * be non-null, since equals is called on it.
     */
    public static void showSearchError(Context context, String errorCode, String errorMessage) {
        Toast.makeText(context, errorMessage + " EC" + errorCode, Toast.LENGTH_LONG).show();
        if (errorCode.equals("404")) {
            searchErrorText.setText(R.string.search_not_found_error);
        } else {
            searchErrorText.setText("Oops! Something went wrong...\n Server returned the following error: \"" + errorMessage + ", " + errorCode + "\". \nPlease try again later.");
        }
        searchErrorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Whitespace-only input counts as empty and puts an error on the input layout; the network
     * check and search run only for valid input. The task gets the untrimmed text and a count
     * parsed from "searchResultAmount" (default "10"); a non-numeric stored value makes parseInt
     * throw NumberFormatException.
     */
    static void performSearch(MainActivity activity, SharedPreferences preferences) {
        boolean validInput;
        if (activity.searchQuery.getText().toString().trim().isEmpty()) {
            activity.searchInputLayout.setError(activity.getString(R.string.error_empty_searchinput));
            validInput = false;
        } else {
            activity.searchInputLayout.setErrorEnabled(false);
            validInput = true;
        }
        if (validInput) {
            if (ConnectivityChecker.isNetworkAvailable(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                // When this resource boolean is false, the full results view is shown; otherwise
                // only the list is shown and both messages hidden, leaving favoritesLayout's
                // visibility unchanged.
                if (!activity.getResources()
                        .getBoolean(com.sackcentury.shinebuttonlib.R.color.abc_input_method_navigation_guard)) {
                    activity.showSearchResultsView();
                } else {
                    activity.searchResultsRecyclerView.setVisibility(View.VISIBLE);
                    searchErrorText.setVisibility(View.GONE);
                    activity.noSearchResultsText.setVisibility(View.GONE);
                }
                // Clearing before the task starts removes the previous search's rows, and the
                // notify keeps the adapter in step with the now empty list.
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                new ChannelSearchTask(activity.searchQuery.getText().toString(),
                        Integer.parseInt(preferences.getString("searchResultAmount", "10")), activity).execute();
            } else {
                Toast.makeText(activity, R.string.error_connection_no_internet, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Appends rather than replaces, so the clear in performSearch is what stops rows from piling
     * up. Unless the user holds REMOVED_ADS or FULL_PREMIUM, a ChannelInfo with channelId "ad1"
     * goes in at index 1: results [r0, r1, r2] become [r0, ad, r1, r2], and [r0] becomes [r0, ad].
     * An empty result adds no ad.
     */
    public static void showSearchResults(ArrayList results) {
        searchResults.addAll(results);
        if (!PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, preferences) && !PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, preferences) && searchResults.size() > 0) {
            // Ad placeholder shown as the second entry
            ChannelInfo adItem = new ChannelInfo();
            adItem.channelId = "ad1";
            searchResults.add(1, adItem);
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list changes nothing, so featuredLayout keeps its existing visibility; otherwise a
     * fresh FeaturedAdapter replaces any earlier one on each call.
     */
    public static void showFeaturedChannels(ArrayList channels, Activity activity,
                                            Context context) {
        if (channels.size() > 0) {
            featuredLayout.setVisibility(View.VISIBLE);
            featuredAdapter = new FeaturedAdapter(activity, context, channels);
            featuredRecyclerView.setAdapter(featuredAdapter);
            featuredAdapter.notifyDataSetChanged();
        }

    }

    static boolean matchesPackage(Purchase purchase) {
        return purchase.packageName.equals(appIdTag);
    }

    /**
     * Opposite of showSearchResultsView: the favorites layout and the no-results text are shown,
     * and the results list and error text are hidden.
     */
    static void showFavoritesView(MainActivity activity) {
        activity.noSearchResultsText.setVisibility(View.VISIBLE);
        activity.favoritesLayout.setVisibility(View.VISIBLE);
        activity.searchResultsRecyclerView.setVisibility(View.GONE);
        searchErrorText.setVisibility(View.GONE);
    }

    /**
     * Runs the refresh once, synchronously on the calling thread; any later repeat is up to
     * RefreshRunnable.
     */
    private void startFavoritesRefresh() {
        this.refreshRunnable.run();
    }

    /**
     * Removes queued posts of refreshRunnable from handler, so no refresh runs while the screen is
     * paused or destroyed.
     */
    private void stopFavoritesRefresh() {
        if (!(this.handler == null && this.refreshRunnable == null)) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }
    }

    final void showSearchResultsView() {
        this.noSearchResultsText.setVisibility(View.GONE);
        this.favoritesLayout.setVisibility(View.GONE);
        this.searchResultsRecyclerView.setVisibility(View.VISIBLE);
        searchErrorText.setVisibility(View.GONE);
    }

    /**
     * Each known item opens its screen with a left slide, and the stats item opens a store page
     * through a VIEW intent. Any other id only closes the drawer. Returning true in every case
     * marks the item as handled.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_favs:
                startActivity(new Intent(this, FavoritesActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.nav_alerts:
                startActivity(new Intent(this, AlertsActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.nav_store:
                startActivity(new Intent(this, StoreActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.nav_instastatistics:
                Uri instastatsstore = Uri.parse("https://play.google.com/store/apps/details?id=org.realify.android.instastatistics");
                startActivity(new Intent(Intent.ACTION_VIEW, instastatsstore));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                break;
        }
        return true;
    }

    /**
     * A new purchase triggers a fresh inventory query; if the helper is already busy with another
     * async call it throws AsyncInProgressException, and the user gets a toast instead.
     */
    @Override
    public final void onPurchaseBroadcast() {
        Log.d("MainActivity", "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(this.billingListener);
        } catch (AsyncInProgressException e) {
            Toast.makeText(this, "Error querying inventory. Another async operation in progress.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The billing helper gets the first chance at the result; the superclass sees it only when
     * billing is on, the helper exists and the helper did not handle it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingEnabled && billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An open drawer swallows the back press by closing; only a closed drawer lets the screen
     * finish with a right slide.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawers();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.savedState = bundle;
        // Assigned first, because the language lookup and later steps all read this static field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved language, or the device language when none is saved, is applied before the
        // layout is inflated.
        LanguageHelper.setLanguage(this, preferences.getString("app_language", Locale.getDefault().getLanguage()));
        setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_lines);
        AdManager.loadAds(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is registered as the drawer listener, so later opens and closes move its
        // indicator.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.setDrawerListener(toggle);

        // Sync the drawer indicator with the current drawer state
        if (toggle.drawerLayout.isDrawerOpen()) {
            // Position 1.0 draws the indicator in its open-drawer state, and 0.0 in its closed
            // state.
            toggle.setPosition(1.0f);
        } else {
            toggle.setPosition(0.0f);
        }
        if (toggle.drawerIndicatorEnabled) {
            DrawerArrowDrawable drawable = toggle.slider;
            // The description names the action a tap performs: "close" while the drawer is open,
            // "open" while it is shut.
            int descriptionRes = toggle.drawerLayout.isDrawerOpen() ? toggle.closeDrawerContentDescRes : toggle.openDrawerContentDescRes;
            // warnedForDisplayHomeAsUp limits this warning to once per toggle.
            if (!toggle.warnedForDisplayHomeAsUp && !toggle.activityImpl.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.warnedForDisplayHomeAsUp = true;
            }
            toggle.activityImpl.setActionBarUpIndicator(drawable, descriptionRes);
        }

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        this.analytics = new AnalyticsTracker();
        String publicKey = LanguageHelper.publicKey();
        this.firstRun = preferences.getBoolean("isFirstRun6", true);
        Log.d("MainActivity", "Creating IAB helper.");
        // Replaced on every onCreate and disposed and cleared in onDestroy; the null checks in
        // onActivityResult depend on that.
        billingHelper = new BillingHelper(this, publicKey);

        // debugMode 0 turns helper logging on and 1 turns it off; any other value leaves the
        // helper's default.
        switch (BillingConfig.debugMode) {
            case 0:
                billingHelper.enableDebugLogging(true);
                break;
            case 1:
                billingHelper.enableDebugLogging(false);
                break;
        }

        // Stored counts above 50 are reset to "10": "60" becomes "10", while "50" is kept.
        if (Integer.parseInt(preferences.getString("searchResultAmount", "10")) > 50) {
            preferences.edit().putString("searchResultAmount", "10").apply();
        }
        Log.d("MainActivity", "Starting setup.");
        if (billingEnabled) {
            // Setup starts only when billingEnabled is set, and MainBillingSetupListener receives
            // the outcome.
            billingHelper.startSetup(new MainBillingSetupListener(this));
        }
        this.searchQuery = (EditText) findViewById(R.id.searchQuery);
        this.searchInputLayout = (TextInputLayout) findViewById(R.id.input_layout_search);
        featuredLayout = (LinearLayout) findViewById(R.id.featuredLinearLayout);
        featuredRecyclerView = (RecyclerView) findViewById(R.id.featuredRV);
        featuredRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.favoritesLayout = (LinearLayout) findViewById(R.id.favoritesLinearLayout);
        this.searchResultsRecyclerView = (RecyclerView) findViewById(R.id.searchResultsRV);
        this.searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to the static list, so rows from an earlier instance show until the
        // next search clears them.
        searchAdapter = new SearchAdapter(this, this, searchResults);
        this.searchResultsRecyclerView.setAdapter(searchAdapter);
        RecyclerView favoritesRecyclerView = (RecyclerView) findViewById(R.id.favoritesRV);
        favoritesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created during onCreate, so it is tied to the main thread's looper.
        this.handler = new Handler();
        this.favoritesStore = new SubscriberDatabase(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.noSearchResultsText = (TextView) findViewById(R.id.noSearchResults);
        searchErrorText = (TextView) findViewById(R.id.searchError);
        // The featured list is fetched again on every onCreate.
        new FeaturedChannelsTask(this, this).execute();
        SearchRunnable searchRunnable = new SearchRunnable(this);
        // With no query in the intent, the typing listeners are attached. With a query, a progress
        // dialog and SearchResultsTask run instead and an analytics event is logged, and the
        // listeners are not attached on that launch.
        if (extractSearchQuery(getIntent()).isEmpty()) {
            this.searchQuery.addTextChangedListener(new SearchTextWatcher(this, searchRunnable));
            this.searchQuery.setOnEditorActionListener(new SearchEditorActionListener(this));
        } else if (extractSearchQuery(getIntent()).length() > 0) {
            lookupDialog = new MaterialDialog.Builder(this).title(getString(R.string.lookup_dialog_title).replace("%1", extractSearchQuery(getIntent()))).content(getString(R.string.lookup_dialog_content).replace("%1", extractSearchQuery(getIntent()))).progress().progressIndeterminateStyle().show();
            new SearchResultsTask(extractSearchQuery(getIntent()), this).execute();
            this.analytics.trackEvent(getApplication(), "MainActivity", "searchDirect", extractSearchQuery(getIntent()));
        }
        if (!PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, preferences) && PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, preferences)) {
        }
        //rating
        final SharedPreferences apprater = getSharedPreferences("apprater", 0);
        // Once "dontshowagain" is set, counting stops and the prompt never appears again.
        if (!apprater.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = apprater.edit();
            // Counts each onCreate; the first-launch time is written only when none is stored (0).
            long launch_count = apprater.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            Long date_firstLaunch = apprater.getLong("date_firstlaunch", 0L);
            if (date_firstLaunch == 0L) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            // The prompt needs at least five launches and at least 86,400,000 ms (24 h) since the
            // first launch; for example, the fifth launch 30 hours after the first shows it, but a
            // sixth launch after 10 hours does not.
            if (launch_count >= 5) {
                if (System.currentTimeMillis() >= (date_firstLaunch + (1000 * 60 * 60 * 24))) {
                    // The neutral and negative listeners receive the same editor that is applied
                    // below; changes they make through it after the dialog opens are saved only if
                    // they apply it again.
                    new MaterialDialog.Builder(this)
                            .title(getString(R.string.rate_dialog_title).replace("%1", "Subscriber Count"))
                            .c().positiveText(R.string.rate_dialog_cancel).negativeText(R.string.rate_dialog_no).d()
                            .onPositive(new RateDismissListener())
                            .onNeutral(new RatePositiveListener(MainActivity.this, editor))
                            .onNegative(new RateNegativeListener(editor)).build().show();
                }
            }
            // Saves the new launch count and, on a first launch, its time, whether or not the
            // dialog showed.
            editor.apply();
        }

    }

    /**
     * The static helper is disposed and nulled, so later static access sees null rather than a
     * disposed helper.
     */
    public void onDestroy() {
        super.onDestroy();
        stopFavoritesRefresh();
        if (this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
        Log.d("MainActivity", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * Up navigation finishes this screen with the same right slide as the back button; any other
     * item is left unhandled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    public void onPause() {
        super.onPause();
        stopFavoritesRefresh();
    }

    /**
     * Lists the stored favorites each time the screen shows. The refresh restarts only when
     * favorites exist; otherwise the no-favorites text shows.
     */
    public void onResume() {
        super.onResume();
        this.analytics.trackScreen(getApplication(), "Image~MainActivity");
        // A new adapter on every resume picks up favorites changed while another screen was on
        // top.
        this.favoritesAdapter = new FavoritesAdapter(this, this, this.favoritesStore.getFavorites(), this.analytics, preferences);
        ((RecyclerView) findViewById(R.id.favoritesRV)).setAdapter(this.favoritesAdapter);
        findViewById(R.id.noFavorites).setVisibility(this.favoritesStore.getFavorites().size() > 0 ? View.GONE : View.VISIBLE);
        if (this.favoritesStore.getFavorites().size() > 0) {
            startFavoritesRefresh();
        }
    }
}
