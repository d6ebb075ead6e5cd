/*
 * Handles a tap on an alert's remove button by asking for confirmation. RemoveAlertConfirmListener
 * then reads this listener's adapter, position and database to carry out the removal.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;

final class RemoveAlertClickListener implements View.OnClickListener
{
    final AlertsAdapter adapter;
    final int position;
    final SubscriberDatabase database;

    RemoveAlertClickListener( final AlertsAdapter adapter, final int position, final SubscriberDatabase database )
    {
        this.adapter = adapter;
        this.position = position;
        this.database = database;
    }

    @Override
    public final void onClick( final View view )
    {
        // The dialog names the channel at the position captured at bind time; only the positive
        // button triggers removal.
        new MaterialDialog.Builder( this.adapter.context ).title( "Are you sure?" ).content( "Are you sure you want to remove the alert for " + ( AlertsAdapter.alerts.get( this.position ) ).channelName + "?" ).positiveText( "Remove" ).negativeText( "Cancel" ).onPositive( new RemoveAlertConfirmListener( this ) ).show();
    }
}
