/*
 * Handles the positive button of the remove-favorite dialog. It deletes the current channel from
 * the favorites database, shows a toast naming the channel, greys the fab's star and logs two
 * analytics events with the channel id and name. It reaches the activity and the button through
 * the FavoriteButtonListener that built the dialog.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;

final class FavoriteRemoveListener implements MaterialDialog.SingleButtonCallback {
  final FavoriteButtonListener favoriteButtonListener;

  FavoriteRemoveListener(FavoriteButtonListener favoriteButtonListener) {
    this.favoriteButtonListener = favoriteButtonListener;
  }

  @Override public final void onClick(MaterialDialog dialog, DialogAction which) {
    // Uses the static channelId at the time of the click, not at the time the dialog was built.
    favoriteButtonListener.activity.favoritesDatabase.removeFavorite(YouTubeActivity.channelId);
    Toast.makeText(favoriteButtonListener.activity,
        favoriteButtonListener.activity.getString(R.string.msg_removed_from_favorites).replace("%1",
            YouTubeActivity.channelName), Toast.LENGTH_LONG).show();
    favoriteButtonListener.fab.setImageResource(R.drawable.ic_star_grey_400_24dp);
    YouTubeActivity.analytics.trackEvent(favoriteButtonListener.activity.getApplication(),
        "YouTubeActivity",
        "RemovedFavoriteChannelID", YouTubeActivity.channelId);
    YouTubeActivity.analytics.trackEvent(favoriteButtonListener.activity.getApplication(),
        "YouTubeActivity",
        "RemovedFavoriteChannelName", YouTubeActivity.channelName);
  }
}
