/*
 * Toggles the description text shown by YouTubeActivity between a collapsed single line ending in
 * an ellipsis and a fully expanded multi-line view on each click. The activity's hasPendingUpdate
 * flag records which state is current, and the view itself is the static descriptionView shared
 * through YouTubeActivity.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

final class EllipsizeToggleListener implements View.OnClickListener {

    final YouTubeActivity activity;

    EllipsizeToggleListener(YouTubeActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        // False means collapsed, so the first click expands; each branch flips the flag, so clicks
        // alternate between the two states.
        if(!activity.hasPendingUpdate) {
            YouTubeActivity.descriptionView.setSingleLine(false);
            YouTubeActivity.descriptionView.setEllipsize(null);
            activity.hasPendingUpdate = true;
        } else {
            YouTubeActivity.descriptionView.setSingleLine(true);
            YouTubeActivity.
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            activity.hasPendingUpdate = false;
        }
        YouTubeActivity.descriptionView.startAnimation(
                AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        YouTubeActivity.descriptionView.startAnimation(
                AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }
}
