/*
 * Shows one YouTube channel's statistics with a subscriber count that refreshes itself. onCreate
 * copies the channel name, id and avatar URL from the intent into static fields, shows a progress
 * dialog and starts a ChannelStatisticsTask. showChannel, given the loaded ChannelInfo, fills the
 * views, dismisses the dialog, sets dataLoaded and starts the refresh loop. The loop is
 * PeriodicRefreshRunnable reposting itself on mainHandler every refreshIntervalMs, while
 * showChannelStats updates only the counters. Views, handler and channel data are static so
 * listeners in other classes reach them without an instance; onPause stops the loop and tasks, and
 * onResume restarts them.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.TaskManager;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ChannelColorTask;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.ChannelStatisticsTask;
import com.master.clown.ads.AdManager;

import java.util.Locale;

public class YouTubeActivity extends android.support.v7.app.AppCompatActivity {

  //YouTube details this activity is managing.
  static String channelName = "";
  static String channelId = "";
  /**
   * Rewritten by every setSubscriberCountText call, so the share action and a new favorite row use
   * the most recently shown count.
   */
  static String subscriberCountText = "";
  static String avatarUrl = "";

  /**
   * Set only by showChannel and reset in onCreate; onResume uses it to decide whether to restart
   * the loop or the first load.
   */
  private static boolean dataLoaded = false;

  private static Application application;
  static Context appContext;
  static Handler mainHandler;
  /**
   * Milliseconds between refresh runs; onCreate replaces this from the "app_sync_frequency"
   * preference, which is in seconds.
   */
  static int refreshIntervalMs = 5000;
  static Toolbar toolbar;
  static Window window;

  private static ChannelStatisticsTask channelFetchTask;
  private static SharedPreferences preferences;
  private static String subscribeLabel;
  public static MaterialDialog progressDialog;
  static AnalyticsTracker analytics;
  private static TextView subscriberCountView;
  private static TextView oldSubscriberView;
  private static TextView viewsCountView;
  private static TextView videosCountView;
  private static ImageView avatarView;
  static Button subscribeButton;
  static TextView descriptionView;
  private static ImageView bannerView;

  /**
   * A single shared instance, so removeCallbacks finds the same object that
   * PeriodicRefreshRunnable reposts.
   */
  static Runnable refreshRunnable = new PeriodicRefreshRunnable();

  public static void finishActivity(Activity youtubeActivity) {
    youtubeActivity.finish();
  }

  /**
   * Reads the static appContext, channelName, channelId and analytics, so onCreate must have run
   * first.
   */
  public static void reportStoppedSearch(Application application) {
    Toast.makeText(appContext, appContext.getString(R.string.msg_stopped_looking_for_data).replace("%1", channelName), Toast.LENGTH_SHORT).show();
    analytics.trackEvent(application, "YouTubeActivity", "StoppedSearchForChannelID", channelId);
    analytics.trackEvent(application, "YouTubeActivity", "StoppedSearchForChannelName", channelName);
  }

  /**
   * Clears the builder's default filters so that no colours are excluded, then generates the
   * palette on a parallel executor; ThemeColorListener receives the result.
   */
  public static void applyPalette(Bitmap avatarBitmap) {
    Palette.Builder paletteBuilder = Palette.from(avatarBitmap);
    paletteBuilder.filters.clear();
    ThemeColorListener themeListener = new ThemeColorListener();
    AsyncTaskCompat.executeParallel(new Palette.GenerateTask(paletteBuilder, themeListener), new Bitmap[]{paletteBuilder.bitmap});
  }

  /**
   * An IllegalArgumentException from the image loads is caught and printed, so the statistics
   * below are still shown. ChannelColorTask runs only when there is a banner and the
   * "showChannelColorInLayout" preference, which defaults to true, is on.
   */
  public static void showChannel(ChannelInfo channelDetails, Context context) {
    try {
      Glide.with(context).load(channelDetails.thumbnailUrl).asBitmap().b().a().into(avatarView);
      if (channelDetails.bannerUrl != null) {
        Glide.with(context).load(channelDetails.bannerUrl).placeholder(R.drawable.default_banner).error(R.drawable.default_banner).into(bannerView);
        if (preferences.getBoolean("showChannelColorInLayout", true)) {
          new ChannelColorTask(channelDetails.bannerUrl, context).execute();
        }
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    // A count equal to the "not available" string marks hidden subscribers; the dialog explains
    // this, and the value is still shown below.
    if (channelDetails.subscriberCount.equals(context.getString(R.string.error_value_not_available))) {
      new MaterialDialog.Builder(context)
          .title(context.getString(R.string.hiddensubs_dialog_title).replace("%1", channelName))
          .content(context.getString(R.string.hiddensubs_dialog_content).replace("%1", channelName))
          .negativeText("OK").show();
    }

    setSubscriberCountText(channelDetails.subscriberCount, context);

    descriptionView.setText(channelDetails.description);
    oldSubscriberView.setText(channelDetails.cachedSubscriberCount);
    viewsCountView.setText(channelDetails.viewCount);
    videosCountView.setText(channelDetails.videoCount);

    subscribeButton.setText(subscribeLabel.replace("%1", channelDetails.title));
    subscribeButton.setOnClickListener(subscribeClickListener);

    // Dismissed only if still showing, because the user may already have cancelled it.
    if (progressDialog.isShowing()) progressDialog.dismiss();

    // Must be set before the loop starts, so that a later onResume restarts the loop rather than
    // the first load.
    dataLoaded = true;
    triggerRefresh();
  }

  /**
   * Also stores the count for sharing and favorites. The second startAnimation replaces the first,
   * so the new text fades in.
   */
  private static void setSubscriberCountText(String subscriberCount, Context context) {
    subscriberCountText = subscriberCount;
    subscriberCountView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    subscriberCountView.setText(subscriberCount);
    subscriberCountView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
  }

  /**
   * Updates only the counters, leaving images, description and button as showChannel set them.
   */
  public static void showChannelStats(ChannelInfo channelDetails, Context context) {
    setSubscriberCountText(channelDetails.subscriberCount, context);
    oldSubscriberView.setText(channelDetails.cachedSubscriberCount);
    viewsCountView.setText(channelDetails.viewCount);
    videosCountView.setText(channelDetails.videoCount);
  }

  /**
   * A NullPointerException, such as when no fetch task exists yet, is caught and printed, so
   * leaving the screen still works.
   */
  public static void stopRefresh() {
    try {
      cancelRefreshCallbacks();
      channelFetchTask.cancel(true);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs the first tick at once on the calling thread instead of posting it; the runnable then
   * keeps itself scheduled.
   */
  private static void triggerRefresh() {
    refreshRunnable.run();
  }

  /**
   * The null checks cover calls made before onCreate has created mainHandler.
   */
  private static void cancelRefreshCallbacks() {
    if (refreshRunnable != null && mainHandler != null) mainHandler.removeCallbacks(refreshRunnable);
  }

  /**
   * super.onBackPressed finishes the activity before the refresh is stopped, and the slide
   * animation is set right after finishing, as overridePendingTransition requires.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    stopRefresh();
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdManager.loadAds(this);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    String locale = preferences.getString("app_language", Locale.getDefault().getLanguage());
    LanguageHelper.setLanguage(this, locale);

    setContentView(com.sackcentury.shinebuttonlib.R.layout.notification_template_part_time);

    AdManager.showAds(this);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    window = getWindow();
    appContext = this;
    application = getApplication();

    // The preference stores seconds as a string: the default "5" gives 5 * 1000 = 5000 ms, the
    // same as the field's initial value.
    refreshIntervalMs = 1000 * Integer.parseInt(preferences.getString("app_sync_frequency", "5"));

    Bundle extras = getIntent().getExtras();
    // getExtras returns null when the intent has no extras, so this screen must be started with
    // the channel extras.
    CharSequence channelVal = extras.getString("channelname");
    CharSequence channelIdVal = extras.getString("channelid");
    String avatarUrlVal = extras.getString("channelavatarurl");

    channelName = (channelVal == null) ? null : channelVal.toString();
    channelId = (channelIdVal == null) ? null : channelIdVal.toString();

    // Keeps the previous static avatarUrl when the intent carries none.
    if (avatarUrlVal != null) avatarUrl = avatarUrlVal;

    analytics = new AnalyticsTracker();
    analytics.trackEvent(getApplication(), "YouTubeActivity", "SettingUpdateInterval", refreshIntervalMs + "");

    // An empty channel name or id closes the screen with an error before any views, dialog or
    // fetch task are set up.
    if (channelName.isEmpty() || channelId.isEmpty()) {
      Toast.makeText(this, R.string.error_connection_incorrect_response, Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    setTitle(channelVal);

    // FavoriteButtonListener and FavoriteRemoveListener read this through the activity instance.
    favoritesDatabase = new SubscriberDatabase(this);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    descriptionView = (TextView) findViewById(R.id.descriptionContent); //Описание
    oldSubscriberView = (TextView) findViewById(R.id.subscriberOldCount);
    viewsCountView = (TextView) findViewById(R.id.viewsCount); //Просмотры
    videosCountView = (TextView) findViewById(R.id.videosCount); //Видео
    avatarView = (ImageView) findViewById(R.id.avatarView); //Аватар канала
    bannerView = (ImageView) findViewById(R.id.channelBanner); //Баннер канала
    subscribeButton = (Button) findViewById(R.id.subscribeButton); //Открыть канал
    subscriberCountView = (TextView) findViewById(R.id.subscriberCount); //Большо число подписчиков

    subscribeLabel = getResources().getString(R.string.subscribe_to_button);

    // Created on the main thread, so every refresh tick and its repost run on the main thread.
    mainHandler = new Handler();
    dataLoaded = false;

    //Диалог загрузки
    progressDialog = new MaterialDialog.Builder(this)
        .title(getString(R.string.gettingdata_dialog_title).replace("%1", channelName))
        .content(getString(R.string.gettingdata_dialog_content).replace("%1", channelName))
        .progress()
        .progressIndeterminateStyle()
        .cancelListener(new DialogCancelListener(this)).show();

    // Kept in a static field so that onPause, onResume, stopRefresh and onDestroy can cancel or
    // restart it.
    channelFetchTask = new ChannelStatisticsTask(channelId, channelName, application, this, this);
    channelFetchTask.execute();

    analytics.trackEvent(application, "YouTubeActivity", "StatsForChannelID", channelId);
    analytics.trackEvent(application, "YouTubeActivity", "StatsForChannelName", channelName);

    descriptionView.setOnClickListener(new EllipsizeToggleListener(this));

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

    // The icon starts out matching the stored favorite state; the favorite listeners keep it in
    // step after that.
    if (favoritesDatabase.isFavorite(channelId))
      fab.setImageResource(R.drawable.ic_star_amber_a400_24dp);
    else
      fab.setImageResource(R.drawable.ic_star_grey_400_24dp);
    fab.setOnClickListener(new FavoriteButtonListener(this, fab));

    boolean isHidingAdvertising =
        PermissionChecker.hasPermissionLevel(PermissionLevel.REMOVED_ADS, preferences) ||
            PermissionChecker.hasPermissionLevel(PermissionLevel.FULL_PREMIUM, preferences);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_you_tube, menu);
    return true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops the refresh loop and pending tasks when the screen is destroyed.
    cancelRefreshCallbacks();
    // None yet when the first screen closed in onCreate.
    if (channelFetchTask != null) channelFetchTask.cancel(true);
    TaskManager.getInstance().cancelAll();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        break;
      case R.id.action_shareyoutube:
        String subscriberCount = YouTubeActivity.subscriberCountText;
        String youTubeChannel = YouTubeActivity.channelName;
        String channelId = YouTubeActivity.channelId;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Fills %1, %2 and %3 with the name, last shown count and trimmed id; for example, the id
        // " x " becomes "x".
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share_tweet)
            .replace("%1", youTubeChannel)
            .replace("%2", subscriberCount)
            .replace("%3", channelId.trim()));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.title_share_intent)));
        analytics.trackEvent(getApplication(), "YouTubeActivity", "SharedChannelID", channelId);
        analytics.trackEvent(getApplication(), "YouTubeActivity", "SharedChannelName", channelName);
        // Returns here so the share item is not passed on to super, while the home case breaks and
        // goes on to super.
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPause() {
    super.onPause();
    // Cancels the loop and the fetch task whenever the screen leaves the foreground.
    cancelRefreshCallbacks();
    channelFetchTask.cancel(true);
    TaskManager.getInstance().cancelAll();
  }

  @Override public void onResume() {
    super.onResume();
    // Resumes the loop only if the first load finished; otherwise showChannel will start it, and a
    // first load that onPause cancelled starts again.
    if (dataLoaded) triggerRefresh();
    else if (channelFetchTask.isCancelled()) {
      channelFetchTask = new ChannelStatisticsTask(channelId, channelName, application, this, this);
      channelFetchTask.execute();
    }
    analytics.trackScreen(getApplication(), "Image~YouTubeActivity");
  }

  boolean hasPendingUpdate = false;
  SubscriberDatabase favoritesDatabase = null;
  /**
   * Static and shared; showChannel sets it on the subscribe button.
   */
  static View.OnClickListener subscribeClickListener = new ChannelClickListener();
}
