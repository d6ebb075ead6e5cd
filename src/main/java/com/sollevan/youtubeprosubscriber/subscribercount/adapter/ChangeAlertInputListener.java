/*
 * Applies an edited goal to one alert. It stores a new SubscriberAlert copied from the old one,
 * swaps it into the shared list at the captured position, redraws that row and logs analytics
 * events.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;

final class ChangeAlertInputListener implements MaterialDialog.InputCallback
{
    final ChangeAlertClickListener listener;
    final SubscriberAlert alert;
    final SubscriberDatabase database;
    final int position;

    ChangeAlertInputListener( final ChangeAlertClickListener listener, final SubscriberAlert alert, final SubscriberDatabase database, final int position )
    {
        this.listener = listener;
        this.alert = alert;
        this.database = database;
        this.position = position;
    }

    @Override
    public final void onInput( final CharSequence input )
    {
        // A new object is built rather than editing the old one, so this.alert keeps the previous
        // goal for the "ChangedAlertFrom" event below.
        final SubscriberAlert newAlert = new SubscriberAlert();
        newAlert.avatarUrl = this.alert.avatarUrl;
        newAlert.channelId = this.alert.channelId;
        newAlert.channelName = this.alert.channelName;
        newAlert.goal = Integer.parseInt( input.toString() );

        // The update is done as remove-then-add, keyed by channel id, so the channel still has
        // exactly one stored alert afterwards.
        this.database.removeSubscriberAlert( newAlert.channelId );
        this.database.addSubscriberAlert( newAlert );
        // The shared list and the single-row notification keep the on-screen goal in step with the
        // database without rebinding every row.
        AlertsAdapter.alerts.set( this.position, newAlert );
        Toast.makeText( this.listener.adapter.context, "Succesfully updated alert for " + this.alert.channelName + "!", Toast.LENGTH_LONG ).show();
        this.listener.adapter.notifyItemChanged( this.position );

        // The three events record the old goal, the new goal and the channel, for example "50000",
        // "75000" and the channel name.
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "AlertsAdapter", "ChangedAlertFrom", String.valueOf( this.alert.goal ) );
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "AlertsAdapter", "ChangedAlertTo", String.valueOf( newAlert.goal ) );
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "AlertsAdapter", "ChangedAlertOf", this.alert.channelName );
    }
}
