/*
 * Configures a new subscriber widget and provides the static helpers that store each widget's
 * settings. Settings go into one preferences file under keys made of a prefix and the widget id;
 * for example, "subscriberwidget_TITLE" + 7 gives "subscriberwidget_TITLE7". onCreate reads the
 * widget id from the launching intent and prefills the input with any stored title, and the add
 * button goes to SearchClickListener. saveWidgetConfig stores the title, channel id, avatar URL
 * and initialized flag, starts the widget's refresh and finishes with RESULT_OK. SubscribersWidget
 * reads these keys to draw the widget and clears them when it is deleted.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;

import java.util.Locale;

public class SubscribersWidgetConfigureActivity extends Activity {

  /**
   * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; if it stays invalid,
   * onCreate finishes at once.
   */
  int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  Activity hostActivity = this;

  /**
   * Built during field initialization, so it holds this activity before onCreate runs.
   */
  View.OnClickListener addClickListener = new SearchClickListener(this);

  EditText channelInput;

  AnalyticsTracker analytics;

  /**
   * Returns an empty string rather than null when no title was saved, so callers can pass the
   * result straight to replace and setText.
   */
  static String getStoredTitle(Context context, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences(
        "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0);
    String titleValue = prefs.getString("subscriberwidget_TITLE" + appWidgetId, null);
    return (titleValue == null) ? "" : titleValue;
  }

  /**
   * Each value gets its own editor and apply call, and the initialized flag is written last.
   * Because apply updates the in-memory preferences immediately, scheduleRefresh below already
   * sees the flag as true. Without the flag, scheduleRefresh would do nothing.
   */
  public static void saveWidgetConfig(Activity activity, Context context, int appWidgetId, String displayName,
                                      String channelId, String avatarUrl) {
    SharedPreferences.Editor titleEditor =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    titleEditor.putString("subscriberwidget_TITLE" + appWidgetId, displayName);
    titleEditor.apply();

    SharedPreferences.Editor channelIdEditor =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    channelIdEditor.putString("subscriberwidget_ID" + appWidgetId, channelId);
    channelIdEditor.apply();

    SharedPreferences.Editor avatarEditor =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    avatarEditor.putString("subscriberwidget_AVATAR" + appWidgetId, avatarUrl);
    avatarEditor.apply();

    SharedPreferences.Editor initEditor =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    initEditor.putBoolean("subscriberwidget_INITIALIZE" + appWidgetId, true);
    initEditor.apply();

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    SubscribersWidget.scheduleRefresh(context, appWidgetManager, appWidgetId);

    // Returning RESULT_OK with the widget id tells the launcher to keep the widget; leaving any
    // other way keeps the RESULT_CANCELED set in onCreate, and the widget is dropped.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    activity.setResult(Activity.RESULT_OK, resultValue);

    activity.finish();
  }

  /**
   * Stores the last fresh count shown, which getCachedSubscriberCount returns when the widget is
   * drawn without fresh data.
   */
  static void saveSubscriberCache(Context context, int appWidgetId, String subscriberCount) {
    SharedPreferences.Editor subsEditor =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    subsEditor.putString("subscriberwidget_SUBSCACHE" + appWidgetId, subscriberCount);
    subsEditor.apply();
  }

  static void clearStoredTitle(Context context, int appWidgetId) {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    prefs.remove("subscriberwidget_TITLE" + appWidgetId);
    prefs.apply();
  }

  static String getStoredChannelId(Context context, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences(
        "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0);
    String id = prefs.getString("subscriberwidget_ID" + appWidgetId, null);
    return (id == null) ? "" : id;
  }

  static void clearStoredChannelId(Context context, int appWidgetId) {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    prefs.remove("subscriberwidget_ID" + appWidgetId);
    prefs.apply();
  }

  /**
   * Unlike the other getters, this defaults to "0" rather than an empty string, so a widget that
   * never received data shows zero.
   */
  static String getCachedSubscriberCount(Context context, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences(
        "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0);
    String count = prefs.getString("subscriberwidget_SUBSCACHE" + appWidgetId, "0");
    return count;
  }

  static void clearCachedSubscriberCount(Context context, int appWidgetId) {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    prefs.remove("subscriberwidget_SUBSCACHE" + appWidgetId);
    prefs.apply();
  }

  /**
   * Public, unlike the other getters; returns an empty string when no avatar URL was saved.
   */
  public static String getStoredAvatar(Context context, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences(
        "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0);
    String avatar = prefs.getString("subscriberwidget_AVATAR" + appWidgetId, null);
    return (avatar == null) ? "" : avatar;
  }

  static void clearStoredAvatar(Context context, int appWidgetId) {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    prefs.remove("subscriberwidget_AVATAR" + appWidgetId);
    prefs.apply();
  }

  static void clearInitialized(Context context, int appWidgetId) {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences(
            "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0).edit();
    prefs.remove("subscriberwidget_INITIALIZE" + appWidgetId);
    prefs.apply();
  }

  /**
   * Reads the flag that scheduleRefresh checks; it is false for any id that was never saved or has
   * been cleared.
   */
  static Boolean isInitialized(Context context, int appWidgetId) {
    SharedPreferences prefs = context.getSharedPreferences(
        "com.sollevan.youtubeprosubscriber.subscribercount.activities.SubscribersWidget", 0);
    return prefs.getBoolean("subscriberwidget_INITIALIZE" + appWidgetId, false);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String locale = prefs.getString("app_language", Locale.getDefault().getLanguage());
    LanguageHelper.setLanguage(this, locale);

    // Set first, so that backing out, or finishing because of a missing id, reports a cancel to
    // the launcher.
    setResult(RESULT_CANCELED);
    this.setContentView(R.layout.subscribers_widget_configure);

    channelInput = (EditText) findViewById(R.id.youtubeChannelWidget);
    findViewById(R.id.add_button).setOnClickListener(addClickListener);

    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // Without a valid widget id there is nothing to configure, so the screen closes at once.
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
    } else {
      analytics = new AnalyticsTracker();
      // Prefills the input with the title saved for this id, or leaves it empty for a new widget.
      channelInput.setText(getStoredTitle(this, widgetId));
    }
  }

  @Override public void onResume() {
    super.onResume();
    analytics.trackScreen(getApplication(), "Image~SubscribersWidgetConfigureActivity");
  }
}
