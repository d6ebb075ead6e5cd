/*
 * Handles taps on featured channel cards. It reads the FeaturedViewHolder stored as the card's tag
 * and looks up the channel at that holder's layout position. A section 0 channel opens its YouTube
 * web address with a VIEW intent; any other opens YouTubeActivity with the channel's name, id and
 * avatar URL as extras.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.FeaturedChannel;

final class FeaturedClickListener implements View.OnClickListener {

    final FeaturedAdapter adapter;

    FeaturedClickListener(FeaturedAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {

        // getLayoutPosition gives the row's current position in the layout, which indexes the same
        // items list the adapter bound from.
        int position = ((FeaturedViewHolder) view.getTag()).getLayoutPosition();
        FeaturedChannel featuredChannel = (FeaturedChannel) this.adapter.items.get(position);
        if (featuredChannel.section == 0) {
            // Promoted channels open directly on YouTube
            this.adapter.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/channel/" + featuredChannel.channelId)));
            // Called right after startActivity so the left-slide replaces the default opening
            // animation.
            this.adapter.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        } else {
            Intent intent = new Intent(this.adapter.context, YouTubeActivity.class);
            Bundle bundle = new Bundle();
            // The extras use the keys channelname, channelid and channelavatarurl. The avatar URL
            // is the same one the card loaded.
            bundle.putString("channelname", featuredChannel.title);
            bundle.putString("channelid", featuredChannel.channelId);
            bundle.putString("channelavatarurl", featuredChannel.avatarUrl);
            intent.putExtras(bundle);
            this.adapter.context.startActivity(intent);
            this.adapter.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        }
    }
}
