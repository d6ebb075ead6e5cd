/*
 * Restarts the app after a purchase: it finishes the store activity and launches the package's own
 * launcher intent in a fresh task, whichever dialog button was used.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class RestartAppListener implements MaterialDialog.SingleButtonCallback {

    final PurchaseListener listener;

    RestartAppListener(PurchaseListener l) {
        listener = l;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        Intent i = listener.activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(listener.activity.getBaseContext().
                        getPackageName());
        // CLEAR_TASK takes effect only together with NEW_TASK, and the pair removes the app's
        // existing activities before the launcher activity starts.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.finish();
        listener.activity.startActivity(i);
    }
}
