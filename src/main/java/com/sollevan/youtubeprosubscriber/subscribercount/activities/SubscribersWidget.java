/*
 * Draws a home-screen widget showing a channel's subscriber count. For each configured widget id,
 * scheduleRefresh starts one UpdateWidgetTask at once and puts a WidgetUpdateTask on the shared
 * timer at a fixed rate read from preferences. updateWidget draws either fresh values, which it
 * also caches, or the cached title and count. Per-widget settings live in
 * SubscribersWidgetConfigureActivity's preferences, and onDeleted removes them.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.LanguageHelper;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.UpdateWidgetTask;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home-screen widget provider. The refresh tasks are kept per widget id; the other static fields
 * are shared by every widget instance.
 */
public class SubscribersWidget extends AppWidgetProvider {

  /**
   * Refresh period in milliseconds, derived from syncFrequency in scheduleRefresh; it is shared by
   * all widgets, so the last call sets it.
   */
  static int updateIntervalMs;
  static int syncFrequency;
  /**
   * The running refresh task of each widget id; scheduleRefresh replaces the widget's own task.
   */
  static SparseArray<TimerTask> refreshTasks = new SparseArray<>();
  /**
   * The one timer thread that runs every widget's refresh task.
   */
  static Timer timer = new Timer();
  /**
   * Rebuilt on every updateWidget call; only the last one built is kept.
   */
  static RemoteViews remoteViews;

  /**
   * When ready is false, the fresh arguments are ignored and the widget shows the cached title and
   * cached count, which is "0" if nothing was saved. When ready is true, the count is also cached
   * for that fallback, and the avatar is set only in this branch.
   */
  public static void updateWidget(Context context, int widgetId, String displayName, String subscriberCount,
                                  Bitmap avatarBitmap, AppWidgetManager appWidgetManager, boolean ready) {
    remoteViews = new RemoteViews(context.getPackageName(), R.layout.subscribers_widget);
    if (ready) {
      remoteViews.setTextViewText(R.id.widgetSubsAmount, subscriberCount);
      remoteViews.setTextViewText(R.id.widgetSubsText, context.getString(R.string.favorites_subscribers).replace("%1", displayName));
      SubscribersWidgetConfigureActivity.saveSubscriberCache(context, widgetId, subscriberCount);
      remoteViews.setBitmap(R.id.widgetYTAvatar, "setImageBitmap", avatarBitmap);
    } else {
      remoteViews.setTextViewText(R.id.widgetSubsText,
          context.getString(R.string.favorites_subscribers_cached).replace("%1",
              SubscribersWidgetConfigureActivity.getStoredTitle(context, widgetId)));
      remoteViews.setTextViewText(R.id.widgetSubsAmount,
          SubscribersWidgetConfigureActivity.getCachedSubscriberCount(context, widgetId));
    }

    appWidgetManager.updateAppWidget(widgetId, remoteViews);
  }

  static void scheduleRefresh(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    // The preference holds seconds as a string: the default "30" gives 30 * 1000 = 30000 ms. A
    // non-numeric value makes parseInt throw.
    syncFrequency =
        Integer.parseInt(
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString("widget_sync_frequency", "30"));
    updateIntervalMs = syncFrequency * 1000;
    // Skips widgets that were never configured, so onUpdate for a widget whose configure screen
    // was abandoned schedules nothing.
    if (SubscribersWidgetConfigureActivity.isInitialized(context, appWidgetId)) {
      new UpdateWidgetTask(
          appWidgetId,
          SubscribersWidgetConfigureActivity.getStoredChannelId(context, appWidgetId),
          SubscribersWidgetConfigureActivity.getStoredTitle(context, appWidgetId),
          context, appWidgetManager).execute();
      // Created on the calling thread and bound to its looper; the no-argument Handler constructor
      // needs a looper on that thread.
      Handler handler = new Handler();
      // Cancels this widget's earlier task before replacing it, so repeated calls for the same id
      // leave only one task running.
      if (refreshTasks.get(appWidgetId) != null) refreshTasks.get(appWidgetId).cancel();
      refreshTasks.put(appWidgetId, new WidgetUpdateTask(handler, appWidgetId, context, appWidgetManager));
      // A delay of 0 makes the timer task run at once, in addition to the UpdateWidgetTask started
      // above.
      timer.scheduleAtFixedRate(refreshTasks.get(appWidgetId), 0L, updateIntervalMs);
    }
  }

  @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      scheduleRefresh(context, appWidgetManager, appWidgetId);
    }
  }

  @Override public void onEnabled(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String locale = prefs.getString("app_language", Locale.getDefault().getLanguage());
    LanguageHelper.setLanguage(context, locale);
  }

  @Override public void onDisabled(Context context) {
  }

  @Override public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
    Toast.makeText(context, R.string.message_widget_removed, Toast.LENGTH_LONG).show();
    // Stops and forgets each deleted widget's timer task, then removes all five of its stored
    // preference keys.
    for (int appWidgetId : appWidgetIds) {
      if (refreshTasks.get(appWidgetId) != null) refreshTasks.get(appWidgetId).cancel();
      refreshTasks.remove(appWidgetId);
      SubscribersWidgetConfigureActivity.clearStoredTitle(context, appWidgetId);
      SubscribersWidgetConfigureActivity.clearStoredChannelId(context, appWidgetId);
      SubscribersWidgetConfigureActivity.clearStoredAvatar(context, appWidgetId);
      SubscribersWidgetConfigureActivity.clearCachedSubscriberCount(context, appWidgetId);
      SubscribersWidgetConfigureActivity.clearInitialized(context, appWidgetId);
    }
  }
}
