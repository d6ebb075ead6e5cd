/*
 * Holds the four views of one featured channel card, looked up once by id when the holder is made
 * so binding does not search the view tree again. The package-visible fields are filled by
 * FeaturedAdapter.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clown.subscriber.youtubesub.getsub.R;

public final class FeaturedViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    TextView nameView;
    TextView bioView;
    ImageView avatarView;

    FeaturedViewHolder(View view) {

        super(view);
        this.cardView = (CardView) view.findViewById(R.id.channelCardView);
        this.nameView = (TextView) view.findViewById(R.id.channelNameView);
        this.bioView = (TextView) view.findViewById(R.id.channelBioView);
        this.avatarView = (ImageView) view.findViewById(R.id.channelAvatarView);
    }
}
