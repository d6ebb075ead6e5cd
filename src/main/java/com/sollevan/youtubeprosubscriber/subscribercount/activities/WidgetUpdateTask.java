/*
 * Timer callback for periodic widget refreshes: run executes on the Timer's background thread and
 * only posts a WidgetUpdateRunnable to the given Handler, which then reads the widget id, context
 * and manager kept here.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;

import java.util.TimerTask;

final class WidgetUpdateTask extends TimerTask {

    final Handler handler;
    final int widgetId;
    final Context context;
    final AppWidgetManager manager;

    WidgetUpdateTask(Handler h, int w, Context c, AppWidgetManager m) {
        handler = h;
        widgetId = w;
        context = c;
        manager = m;
    }

    @Override
    public final void run() {
        handler.post(new WidgetUpdateRunnable(this));
    }
}
