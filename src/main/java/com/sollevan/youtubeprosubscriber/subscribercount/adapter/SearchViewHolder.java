/*
 * Holds the four views of one search result card, found by id once when the holder is made. The
 * package-visible fields are filled by SearchAdapter, whose click listener reads the holder back
 * from the card's tag.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;

public final class SearchViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    TextView nameView;
    TextView idView;
    ImageView avatarView;

    SearchViewHolder(View view) {

        super(view);
        this.cardView = (CardView) view.findViewById(R.id.channelCardView);
        this.nameView = (TextView) view.findViewById(R.id.channelNameView);
        this.idView = (TextView) view.findViewById(R.id.channelIdView);
        this.avatarView = (ImageView) view.findViewById(R.id.channelAvatarView);
    }
}
