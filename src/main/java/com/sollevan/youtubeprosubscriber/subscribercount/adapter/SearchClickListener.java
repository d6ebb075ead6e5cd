/*
 * Opens YouTubeActivity for a tapped search result. It takes the SearchViewHolder stored as the
 * card's tag and finds the ChannelInfo at its layout position in the adapter's items. Title,
 * channel id and thumbnail URL go in as the extras channelname, channelid and channelavatarurl.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.activities.YouTubeActivity;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;

final class SearchClickListener implements View.OnClickListener {

    final SearchAdapter adapter;

    SearchClickListener(SearchAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {

        // The cast holds because SearchAdapter sets this listener only on result cards, never on
        // ad rows.
        ChannelInfo channelInfo = (ChannelInfo) this.adapter.items.get(((SearchViewHolder) view.getTag()).getLayoutPosition());
        Intent intent = new Intent(this.adapter.context, YouTubeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("channelname", channelInfo.title);
        bundle.putString("channelid", channelInfo.channelId);
        bundle.putString("channelavatarurl", channelInfo.thumbnailUrl);
        intent.putExtras(bundle);
        this.adapter.context.startActivity(intent);
        // Follows startActivity so the left-slide replaces the default opening animation.
        this.adapter.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
