/*
 * Receives the goal typed into the add-alert dialog. It builds a SubscriberAlert from the channel
 * held by the originating click listener, stores it, confirms with a toast and records two
 * analytics events.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;

final class AddAlertInputListener implements MaterialDialog.InputCallback
{
    final AddAlertClickListener listener;

    AddAlertInputListener( final AddAlertClickListener listener )
    {
        this.listener = listener;
    }

    @Override
    public final void onInput( final CharSequence input )
    {
        final SubscriberAlert subscriberAlert = new SubscriberAlert();
        subscriberAlert.avatarUrl = this.listener.channel.url;
        subscriberAlert.channelId = this.listener.channel.id;
        subscriberAlert.channelName = this.listener.channel.name;
        // The goal must fit in an int; a digit string above Integer.MAX_VALUE makes parseInt throw
        // NumberFormatException.
        subscriberAlert.goal = Integer.parseInt( input.toString() );

        this.listener.database.addSubscriberAlert( subscriberAlert );
        Toast.makeText( this.listener.adapter.context, "Succesfully added an alert for " + this.listener.channel.name + "!", Toast.LENGTH_LONG ).show();
        // Two events are sent: one names the channel and one carries the raw goal text, for
        // example "50000".
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "FavoritesAdapter", "AddedAlertFor", this.listener.channel.name );
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "FavoritesAdapter", "AddedAlertSubsGoal", input.toString() );
    }
}
