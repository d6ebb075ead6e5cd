/*
 * Caches the views of one alert row: the card, the goal and subscriber text, the avatar and the
 * remove button.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;

public final class AlertViewHolder extends RecyclerView.ViewHolder
{
    CardView cardView;
    TextView subsAmountView;
    TextView subsTextView;
    ImageView avatarView;
    RelativeLayout removeButton;

    /**
     * Each view is looked up once when the row is created, so binding only sets values. Each cast
     * requires item_subscriberalert to declare that view with the matching widget type.
     */
    AlertViewHolder(final View itemView )
    {
        super( itemView );

        this.cardView = ( CardView ) itemView.findViewById( R.id.channelCardView );
        this.subsAmountView = ( TextView ) itemView.findViewById( R.id.subsAmount );
        this.subsTextView = ( TextView ) itemView.findViewById( R.id.subsText );
        this.avatarView = ( ImageView ) itemView.findViewById( R.id.channelAvatarView );
        this.removeButton = ( RelativeLayout ) itemView.findViewById( R.id.removeAlertButton );
    }
}
