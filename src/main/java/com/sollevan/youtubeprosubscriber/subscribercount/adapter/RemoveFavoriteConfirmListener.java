/*
 * Deletes a confirmed favorite. It removes the channel from the database by id, shows a toast,
 * sends two analytics events, then drops the entry from the shared favorites list and refreshes
 * the list view.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;

final class RemoveFavoriteConfirmListener implements MaterialDialog.SingleButtonCallback
{
    final FavoriteLongClickListener listener;
    final SubscriberDatabase database;
    final ChannelDetails channel;
    final int position;

    RemoveFavoriteConfirmListener( final FavoriteLongClickListener listener, final SubscriberDatabase database, final ChannelDetails channel, final int position )
    {
        this.listener = listener;
        this.database = database;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public final void onClick( final MaterialDialog dialog, final DialogAction action )
    {
        // The database row is removed by channel id, while the in-memory entry below is removed by
        // the position captured at long-press time.
        this.database.removeFavorite( this.channel.id );
        // The "%1" marker in the message resource is replaced with the channel name.
        Toast.makeText( this.listener.adapter.context, this.listener.adapter.context.getString( R.string.msg_removed_from_favorites ).replace( "%1", this.channel.name ), Toast.LENGTH_LONG ).show();

        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "FavoritesAdapter", "RemovedFavoriteChannelID", this.channel.id );
        this.listener.adapter.analytics.trackEvent( this.listener.adapter.activity.getApplication(), "FavoritesAdapter", "RemovedFavoriteChannelName", this.channel.name );

        // If the list has shifted since the long press, this index may no longer point at
        // this.channel.
        FavoritesAdapter.favorites.remove( this.position );
        this.listener.adapter.notifyItemRemoved( this.position );
        // A full rebind follows the single-item notification so every row's bound position and
        // listeners match the shortened list.
        this.listener.adapter.notifyDataSetChanged();
    }
}
