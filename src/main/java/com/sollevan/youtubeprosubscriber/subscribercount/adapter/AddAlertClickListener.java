/*
 * Handles a tap on a favorite's "add alert" button. It works out the user's alert limit from the
 * purchased permission level and rejects channels that already have an alert. It also rejects the
 * tap once the limit is reached. Otherwise it opens a number dialog whose AddAlertInputListener
 * builds and stores the alert through the adapter, database and channel held here.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.permissions.PermissionLevel;

import java.util.LinkedList;
import java.util.List;

final class AddAlertClickListener implements View.OnClickListener
{
    /**
     * Supplies the context, preferences, analytics and activity used by both this listener and
     * AddAlertInputListener.
     */
    final FavoritesAdapter adapter;
    final SubscriberDatabase database;
    final ChannelDetails channel;

    AddAlertClickListener( final FavoritesAdapter adapter, final SubscriberDatabase database, final ChannelDetails channel )
    {
        this.adapter = adapter;
        this.database = database;
        this.channel = channel;
    }

    @Override
    public final void onClick( final View view )
    {
        // check if the user has already reached the maximum amount of alerts for his
        // bought permission level
        int maxAlerts = 1;
        // Either premium level raises the limit from 1 to 5; without one, a user who already has
        // one alert is refused.
        if ( PermissionChecker.hasPermissionLevel( PermissionLevel.FULL_PREMIUM, this.adapter.preferences ) || PermissionChecker.hasPermissionLevel( PermissionLevel.MORE_ALERTS, this.adapter.preferences ) )
        {
            maxAlerts = 5;
        }

        // check if the user has already created an alert on this channel
        final String channelId = this.channel.id;
        final SubscriberDatabase db = this.database;

        final List<String> channelIds = new LinkedList<>();
        // Gathers every stored alert's channel id, so the duplicate test below is a plain
        // membership check.
        for ( int i = 0; i < db.getSubscriberAlerts().size(); i++ )
        {
            channelIds.add( ( ( SubscriberAlert ) db.getSubscriberAlerts().get( i ) ).channelId );
        }

        final boolean exists = channelIds.contains( channelId );
        channelIds.clear();

        // The duplicate test runs before the limit test. A user at the limit who taps a channel
        // that already has an alert sees the duplicate message, not the limit message.
        if ( exists )
        {
            Toast.makeText( this.adapter.context, "You've already created an alert for this channel!", Toast.LENGTH_SHORT ).show();
        }
        else if ( this.database.getSubscriberAlerts().size() >= maxAlerts )
        {
            // For example, a non-premium user with 1 stored alert gets 1 >= 1 and sees "not
            // allowed to create more than 1 alerts".
            Toast.makeText( this.adapter.context, "Sorry, but you're not allowed to create more than " + maxAlerts + " alerts!", Toast.LENGTH_SHORT ).show();
        }
        else
        {
            // numberInput and inputRequired keep the entry to a non-empty digit string before
            // AddAlertInputListener parses it.
            new MaterialDialog.Builder( adapter.context )
                    .title( "Add alert for " + this.channel.name )
                    .content( "Set a goal you want to achieve below. We'll notify you when you have achieved your goal!" )
                    .positiveText( "Set" )
                    .negativeText( "Cancel" )
                    .numberInput()
                    .inputRequired()
                    .input( "ex.: 50000", "", new AddAlertInputListener( this ) )
                    .show();
        }
    }
}
