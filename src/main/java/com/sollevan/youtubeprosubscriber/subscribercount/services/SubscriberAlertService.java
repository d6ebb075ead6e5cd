/*
 * Background service that polls every saved subscriber goal and posts a notification when one is
 * reached. Starting the service runs a check at once and schedules the next one on a main-thread
 * handler; each check launches one SubscriberAlertTask per stored alert. Alerts whose count was
 * read enter through the static handleAlert, which depends on the static service reference that
 * onCreate sets and onDestroy clears. A reached goal is deleted from the database before the
 * notification, so later polls no longer see it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.app.Notification;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.SubscriberAlertTask;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Checks every saved alert when started and again every CHECK_INTERVAL_MS while it runs. A channel
 * that has reached its goal gets one notification and its alert is removed.
 */
public class SubscriberAlertService extends Service {

    /**
     * 15 × 60 × 1000 = 900000 ms, so checks run every quarter hour.
     */
    static final long CHECK_INTERVAL_MS = 15 * 60 * 1000;
    static final String NOTIFICATION_CHANNEL = "subscriberalerts";

    /**
     * The running service, which handleAlert notifies through. Null while none runs.
     */
    static SubscriberAlertService service;

    /**
     * Services are created on the main thread, so this handler runs every check and reschedule
     * there.
     */
    final Handler handler = new Handler();
    final AnalyticsTracker analytics = new AnalyticsTracker();
    final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkAlerts();
            // Rescheduling after each check keeps exactly one pending run; removeCallbacks in
            // onStartCommand and onDestroy cancels it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Called with each alert whose current count was read. Nothing happens below the goal.
     */
    public static void handleAlert(SubscriberAlert alert) {
        if (service == null || alert.subscriberCount < alert.goal) {
            return;
        }
        // Removed before notifying, so the next poll skips this channel and the goal is announced
        // once.
        new SubscriberDatabase(service).removeSubscriberAlert(alert.channelId);

        // Formatted with the device locale; for example 10000 becomes 10,000 in an English locale.
        String goal = NumberFormat.getNumberInstance(Locale.getDefault()).format(alert.goal);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs the channel created in onCreate; older versions use
        // the builder without a channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(service, NOTIFICATION_CHANNEL)
                : new Notification.Builder(service);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(alert.channelName + " reached its goal!")
                .setContentText(alert.channelName + " has reached " + goal + " subscribers.")
                .setAutoCancel(true);
        // The id comes from the channel id, so a second notice for the same channel replaces the
        // first instead of stacking.
        manager.notify(alert.channelId.hashCode(), builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    "Subscriber alerts", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing pending runs first stops repeated start commands from creating parallel polling
        // loops.
        handler.removeCallbacks(checkRunnable);
        checkRunnable.run();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    void checkAlerts() {
        List alerts = new SubscriberDatabase(this).getSubscriberAlerts();
        for (Object item : alerts) {
            SubscriberAlert alert = (SubscriberAlert) item;
            // Each task gets the stored goal but not the stored count; execute() runs it
            // asynchronously, so checkAlerts returns before any count arrives.
            new SubscriberAlertTask(alert.channelId, alert.channelName, alert.avatarUrl, alert.goal,
                    analytics, getApplication()).execute();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
