/*
 * Deletes a confirmed alert from the database, logs the removal, drops it from the shared alerts
 * list and refreshes the list view.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class RemoveAlertConfirmListener implements MaterialDialog.SingleButtonCallback
{
    final RemoveAlertClickListener clickListener;

    RemoveAlertConfirmListener( final RemoveAlertClickListener clickListener )
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick( final MaterialDialog dialog, final DialogAction action )
    {
        // The database delete and the analytics event both read the list entry, so they must run
        // before the entry is removed below.
        this.clickListener.database.removeSubscriberAlert( ( AlertsAdapter.alerts.get( this.clickListener.position ) ).channelId );
        this.clickListener.adapter.analytics.trackEvent( this.clickListener.adapter.activity.getApplication(), "AlertsAdapter", "RemovedAlertFor", ( AlertsAdapter.alerts.get( this.clickListener.position ) ).channelName );
        AlertsAdapter.alerts.remove( this.clickListener.position );
        this.clickListener.adapter.notifyItemRemoved( this.clickListener.position );
        // Rebinding every row refreshes the positions captured in each RemoveAlertClickListener.
        // Without it, rows below the removed one would keep stale indexes; for example, after
        // index 1 is removed, the old index 2 becomes 1.
        this.clickListener.adapter.notifyDataSetChanged();
    }
}
