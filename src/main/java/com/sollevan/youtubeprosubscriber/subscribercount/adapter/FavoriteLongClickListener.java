/*
 * Shows a confirmation dialog for removing a long-pressed favorite. If the user confirms,
 * RemoveFavoriteConfirmListener deletes the channel from the database and the shared favorites
 * list.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;

final class FavoriteLongClickListener implements View.OnLongClickListener
{
    final FavoritesAdapter adapter;

    FavoriteLongClickListener( final FavoritesAdapter adapter )
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick( final View view )
    {
        final FavoriteViewHolder viewHolder = ( FavoriteViewHolder ) view.getTag();
        // The position is fixed here and passed to the confirm listener, which later removes that
        // index from the list.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final SubscriberDatabase database = new SubscriberDatabase( this.adapter.context );
        final ChannelDetails channelDetails = ( FavoritesAdapter.favorites.get( adapterPosition ) );

        // The "%1" marker in the dialog text is replaced with the channel name. Only the positive
        // button has a callback, so cancelling changes nothing.
        new MaterialDialog.Builder( this.adapter.context )
                .b()
                .content( this.adapter.context.getString( R.string.delfavorite_dialog_content ).replace( "%1", channelDetails.name ) )
                .positiveText( R.string.delfavorite_dialog_positive )
                .negativeText( R.string.delfavorite_dialog_negative )
                .onPositive( new RemoveFavoriteConfirmListener( this, database, channelDetails, adapterPosition ) )
                .show();

        // true consumes the long press, so lifting the finger opens nothing.
        return true;
    }
}
