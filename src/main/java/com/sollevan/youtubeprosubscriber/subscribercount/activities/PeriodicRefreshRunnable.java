/*
 * Runs one tick of the channel refresh loop: it starts an UpdateStatisticsTask for the current
 * channel, then reposts itself after refreshIntervalMs. The repost is in a finally block, so it
 * happens even if starting the task throws.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import com.sollevan.youtubeprosubscriber.subscribercount.tasks.UpdateStatisticsTask;

final class PeriodicRefreshRunnable implements Runnable {
  @Override public final void run() {
    try {
      new UpdateStatisticsTask(YouTubeActivity.channelId, YouTubeActivity.channelName, YouTubeActivity.appContext)
          .execute();
    } finally {
      YouTubeActivity.mainHandler.postDelayed(YouTubeActivity.refreshRunnable, YouTubeActivity.refreshIntervalMs);
    }
  }
}
