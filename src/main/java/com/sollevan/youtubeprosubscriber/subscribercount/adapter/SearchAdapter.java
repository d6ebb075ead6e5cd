/*
 * Shows channel search results in a RecyclerView, mixing result cards with ad rows.
 * getItemViewType picks the type from each ChannelInfo's id, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder fills name, id and thumbnail for result rows only. One
 * SearchClickListener is shared by all result cards, each tagged with its holder so the listener
 * can find the tapped channel by layout position.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;

import java.util.ArrayList;

public final class SearchAdapter extends RecyclerView.Adapter {

    Activity activity;
    Context context;
    ArrayList items;
    /**
     * Created in the field initializer, so it already exists when the constructor body runs; the
     * listener keeps a reference to this adapter.
     */
    View.OnClickListener clickListener = new SearchClickListener(this);

    public SearchAdapter(Activity activity, Context context, ArrayList arrayList) {

        this.activity = activity;
        this.context = context;
        // Kept by reference. Every element must be a ChannelInfo with a non-null channelId, since
        // getItemViewType reads it.
        this.items = arrayList;
    }

    // Entries with the id "ad1" are shown with the ad layout
    @Override
    public final int getItemViewType(int i) {

        // Example: an id of "AD1" or "ad1" gives 1, an ad row, while an id like "abc" gives 0, a
        // result card.
        return ((ChannelInfo) this.items.get(i)).channelId.equalsIgnoreCase("ad1") ? 1 : 0;
    }

    @Override
    public final int getItemCount() {

        return this.items.size();
    }

    /**
     * The values 0 and 1 match those getItemViewType returns. Any other value returns null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder searchViewHolder = null;
        switch (i) {
            case 0:
                searchViewHolder = new SearchViewHolder(from.inflate(R.layout.item_searchresult, viewGroup, false));
                break;
            case 1:
                searchViewHolder = new SearchAdViewHolder(from.inflate(R.layout.item_searchad, viewGroup, false));
                break;
        }
        return searchViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Ad rows fall through to default and get no data, listener or tag. Only SearchViewHolder
        // cards ever carry the click listener.
        switch (holder.getItemViewType()) {
            case 0:
                SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
                searchViewHolder.nameView.setText(((ChannelInfo) this.items.get(i)).title);
                // Shows the raw channel id under the channel name.
                searchViewHolder.idView.setText(String.valueOf(((ChannelInfo) this.items.get(i)).channelId));

                // The default avatar shows while the thumbnail loads and again if loading fails.
                Glide.with(this.context).load(((ChannelInfo) this.items.get(i)).thumbnailUrl).placeholder(R.drawable.youtube_default_avatar).error(R.drawable.youtube_default_avatar).a().into(searchViewHolder.avatarView);
                searchViewHolder.cardView.setOnClickListener(this.clickListener);
                // SearchClickListener casts this tag back to SearchViewHolder to get the tapped
                // position, so it must stay the holder.
                searchViewHolder.cardView.setTag(holder);
                return;
            default:
                return;
        }
    }
}
