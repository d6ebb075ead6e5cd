/*
 * Adds the shown channel to favorites at once, or asks for confirmation before removing it. The
 * favorite state lives in the activity's favorites database and is keyed by the static channelId
 * of YouTubeActivity. Removal itself happens in FavoriteRemoveListener, which reaches the activity
 * and the button through this listener. The fab's star icon is switched to match the new state.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;

/**
 * OnClickListener for the favorite button. Toggles the favorite state.
 */
final class FavoriteButtonListener implements View.OnClickListener {
  /**
   * Package-visible so that FavoriteRemoveListener can reach the activity and the button through
   * this listener.
   */
  final YouTubeActivity activity;
  final FloatingActionButton fab;

  FavoriteButtonListener(YouTubeActivity activity, FloatingActionButton fab) {
    this.activity = activity;
    this.fab = fab;
  }

  @Override public final void onClick(View v) {
    // Reads the static channelId, so onCreate of the activity must have set it before any click.
    if (activity.favoritesDatabase.isFavorite(YouTubeActivity.channelId)) {
      new MaterialDialog.Builder(activity)
          .b()
          .content(activity.getString(R.string.delfavorite_dialog_content).replace("%1", YouTubeActivity.channelName))
          .positiveText(R.string.delfavorite_dialog_positive)
          .negativeText(R.string.delfavorite_dialog_negative)
          .onPositive(new FavoriteRemoveListener(this))
          .show();
    } else {
      ChannelDetails details = new ChannelDetails(YouTubeActivity.channelId, YouTubeActivity.channelName,
          YouTubeActivity.avatarUrl, YouTubeActivity.subscriberCountText);
      // Opens a fresh writable handle and closes it right after the insert, so no connection is
      // held between clicks.
      SQLiteDatabase db = activity.favoritesDatabase.getWritableDatabase();
      ContentValues values = new ContentValues();
      // The column names here must match the favorites table read by isFavorite and
      // removeFavorite.
      values.put("channelid", details.id);
      values.put("username", details.name);
      values.put("avatarurl", details.url);
      values.put("channelsubs", details.label);
      db.insert("favorites", null, values);
      db.close();
      Toast.makeText(activity,
          activity.getString(R.string.msg_added_to_favorites).replace("%1", YouTubeActivity.channelName), Toast.LENGTH_LONG).show();
      // The amber star marks a favorite, and FavoriteRemoveListener sets it back to grey.
      fab.setImageResource(R.drawable.ic_star_amber_a400_24dp);
      YouTubeActivity.analytics.trackEvent(activity.getApplication(), "YouTubeActivity", "AddedFavoriteChannelID",
          YouTubeActivity.channelId);
      YouTubeActivity.analytics.trackEvent(activity.getApplication(), "YouTubeActivity",
          "AddedFavoriteChannelName", YouTubeActivity.channelName);
    }
  }
}
