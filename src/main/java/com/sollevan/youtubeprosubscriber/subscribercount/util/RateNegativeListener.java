package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.x;

/**
 * No choice of the rating prompt: never asks again.
 */
public final class RateNegativeListener implements x {

    final SharedPreferences.Editor editor;

    public RateNegativeListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(j dialog, e which) {
        editor.putBoolean("dontshowagain", true).apply();
    }
}
