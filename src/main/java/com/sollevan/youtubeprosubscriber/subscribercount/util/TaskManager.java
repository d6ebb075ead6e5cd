/*
 * Singleton registry of AsyncTasks whose cancelAll stops every task and forgets it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of background tasks that a screen cancels when it goes away.
 */
public final class TaskManager {

    private static final TaskManager instance = new TaskManager();
    private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized void cancelAll() {
        for (AsyncTask<?, ?, ?> task : tasks) {
            // cancel(true) also interrupts a task that is already running; a finished task ignores
            // the call.
            task.cancel(true);
        }
        // Clearing afterwards makes a second call do nothing until the list holds new tasks.
        tasks.clear();
    }
}
