/*
 * Opens YouTubeActivity for a tapped favorite, passing its name, id and avatar URL as extras and
 * sliding the screen in. Without a network connection it only shows an error toast.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;

final class FavoriteClickListener implements View.OnClickListener
{
    final FavoritesAdapter adapter;

    FavoriteClickListener( final FavoritesAdapter adapter )
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick( final View view )
    {
        // The card's tag is the holder set in FavoritesAdapter.onBindViewHolder, giving the row's
        // position at tap time.
        final FavoriteViewHolder viewHolder = ( FavoriteViewHolder ) view.getTag();
        final int adapterPosition = viewHolder.getAdapterPosition();
        final ChannelDetails channelDetails = ( FavoritesAdapter.favorites.get( adapterPosition ) );

        // The connection is checked before launching, so the channel screen never opens offline.
        if ( !ConnectivityChecker.isNetworkAvailable( this.adapter.context ) )
        {
            Toast.makeText( this.adapter.context, R.string.error_connection_no_internet, Toast.LENGTH_LONG ).show();
        }
        else
        {
            final Intent i = new Intent( this.adapter.context, YouTubeActivity.class );
            final Bundle b = new Bundle();

            // These key strings must match what the receiving activity reads from its extras.
            b.putString( "channelname", channelDetails.name );
            b.putString( "channelid", channelDetails.id );
            b.putString( "channelavatarurl", channelDetails.url );

            i.putExtras( b );
            this.adapter.context.startActivity( i );
            // The transition override is called right after startActivity so it applies to this
            // launch.
            this.adapter.activity.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
        }
    }
}
