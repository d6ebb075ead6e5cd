package com.sollevan.youtubeprosubscriber.subscribercount.util;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.x;

/**
 * Later choice of the rating prompt: stores nothing, so a later launch asks again.
 */
public final class RateDismissListener implements x {

    @Override
    public final void onClick(j dialog, e which) {
        // The dialog closes on any button; the counters stay as they are.
    }
}
