/*
 * When the loading dialog is cancelled, passes control to the activity's onBackPressed, which
 * leaves the screen and stops the refresh loop.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
  final YouTubeActivity activity;

  DialogCancelListener(YouTubeActivity activity) {
    this.activity = activity;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    activity.onBackPressed();
  }
}
