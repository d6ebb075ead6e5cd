/*
 * Dialog button callback that records agreement to rate and then opens the app's store listing.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Rate choice of the rating prompt: never asks again and opens this app's store page.
 */
public final class RatePositiveListener implements MaterialDialog.SingleButtonCallback {

    final Activity activity;
    final SharedPreferences.Editor editor;

    public RatePositiveListener(Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // The flag is written first, so it stays set even if opening the store fails below.
        editor.putBoolean("dontshowagain", true).apply();
        // The listing id is the running package name, and the intent starts from the held
        // activity, which this listener keeps referenced.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
