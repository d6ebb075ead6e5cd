/*
 * Opens an edit dialog for a tapped alert card. The dialog is pre-filled with the current goal,
 * and its ChangeAlertInputListener writes the change to the database and the adapter.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;

final class ChangeAlertClickListener implements View.OnClickListener
{
    final AlertsAdapter adapter;

    ChangeAlertClickListener( final AlertsAdapter adapter )
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick( final View view )
    {
        // The card's tag is the holder set in AlertsAdapter.onBindViewHolder; its position is read
        // at tap time, not bind time.
        final AlertViewHolder viewHolder = ( AlertViewHolder ) view.getTag();
        final int adapterPosition = viewHolder.getAdapterPosition();
        final SubscriberDatabase database = new SubscriberDatabase( this.adapter.context );
        final SubscriberAlert subscriberAlert = ( AlertsAdapter.alerts.get( adapterPosition ) );
        // The existing goal becomes the dialog's pre-filled text, so pressing Set without editing
        // stores the same value again.
        new MaterialDialog.Builder( this.adapter.context )
                .title( "Change Alert" )
                .content( "Set a goal you want to achieve below. We'll notify you when you have achieved your goal!" )
                .positiveText( "Set" )
                .negativeText( "Cancel" )
                .numberInput()
                .inputRequired()
                .input( "ex.: 50000", String.valueOf( subscriberAlert.goal ), new ChangeAlertInputListener( this, subscriberAlert, database, adapterPosition ) )
                .show();
    }
}
