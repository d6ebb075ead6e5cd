/*
 * Dialog button callback that records a refusal of the rating prompt.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * No choice of the rating prompt: never asks again.
 */
public final class RateNegativeListener implements MaterialDialog.SingleButtonCallback {

    final SharedPreferences.Editor editor;

    public RateNegativeListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // Sets the same dontshowagain key that RatePositiveListener sets; apply() writes
        // asynchronously, so the click returns before the value reaches disk.
        editor.putBoolean("dontshowagain", true).apply();
    }
}
