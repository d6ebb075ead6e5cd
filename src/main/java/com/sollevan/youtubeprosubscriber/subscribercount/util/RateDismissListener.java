/*
 * Dialog button callback that writes nothing, leaving the dontshowagain flag unset for later
 * launches.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Later choice of the rating prompt: stores nothing, so a later launch asks again.
 */
public final class RateDismissListener implements MaterialDialog.SingleButtonCallback {

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // The dialog closes on any button; the counters stay as they are.
    }
}
