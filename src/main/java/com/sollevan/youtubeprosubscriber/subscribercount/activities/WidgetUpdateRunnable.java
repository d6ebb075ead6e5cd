/*
 * Runs one refresh of an app widget on the thread of the Handler that WidgetUpdateTask posts to,
 * starting an UpdateWidgetTask with the channel id and title stored for that widget id.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.tasks.UpdateWidgetTask;

final class WidgetUpdateRunnable implements Runnable {

    final WidgetUpdateTask task;

    WidgetUpdateRunnable(WidgetUpdateTask t) {
        task = t;
    }

    @Override
    public final void run() {
        // The stored values are read on every run, so a changed widget configuration applies from
        // the next tick.
        new UpdateWidgetTask(
                task.widgetId,
                SubscribersWidgetConfigureActivity.getStoredChannelId(task.context,
                        task.widgetId),
                SubscribersWidgetConfigureActivity.getStoredTitle(task.context,
                        task.widgetId),
                task.context,
                task.manager
        ).execute();

        Log.d("channelDataWidget", "Updating stats widget ID: " + task.widgetId);
    }
}
