package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;

final class RestartAppListener implements com.afollestad.materialdialogs.x {

    final PurchaseListener listener;

    RestartAppListener(PurchaseListener l) {
        listener = l;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.j dialog, com.afollestad.materialdialogs.e which) {
        Intent i = listener.activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(listener.activity.getBaseContext().
                        getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.finish();
        listener.activity.startActivity(i);
    }
}
