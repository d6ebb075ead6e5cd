/*
 * Shows featured channels in a RecyclerView with two card layouts. getItemViewType maps each
 * FeaturedChannel's section to view type 0 or 1, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills name, bio and avatar. One FeaturedClickListener is shared by all
 * cards. Each card is tagged with its holder, so the listener can find the tapped item by layout
 * position in the shared items list.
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
import com.sollevan.youtubeprosubscriber.subscribercount.models.FeaturedChannel;

import java.util.ArrayList;

public final class FeaturedAdapter extends RecyclerView.Adapter {

    /**
     * activity and context are package-visible so FeaturedClickListener can start activities and
     * set transitions through them.
     */
    Activity activity;
    Context context;
    /**
     * Must hold only FeaturedChannel objects, since every read casts to that type. The list is
     * kept by reference, not copied.
     */
    ArrayList items;
    private View.OnClickListener clickListener;

    public FeaturedAdapter(Activity activity, Context context, ArrayList arrayList) {

        // A single listener instance serves every bound card.
        this.clickListener = new FeaturedClickListener(this);
        this.activity = activity;
        this.context = context;
        this.items = arrayList;
    }

    // Section 0 uses the promoted layout, every other section the trending one
    @Override
    public final int getItemViewType(int i) {

        // Example: items with sections 0, 2 and 3 give view types 0, 1 and 1.
        return ((FeaturedChannel) this.items.get(i)).section == 0 ? 0 : 1;
    }

    @Override
    public final int getItemCount() {

        return this.items.size();
    }

    /**
     * The values 0 and 1 match those getItemViewType returns. Any other value returns a null holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        FeaturedViewHolder featuredViewHolder = null;
        switch (i) {
            case 0:
                featuredViewHolder = new FeaturedViewHolder(from.inflate(R.layout.item_featured_promoted, viewGroup, false));
                break;
            case 1:
                featuredViewHolder = new FeaturedViewHolder(from.inflate(R.layout.item_featured_trending, viewGroup, false));
                break;
        }
        return featuredViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Both view types share FeaturedViewHolder and bind the same fields; only the inflated
        // layout differs.
        switch (holder.getItemViewType()) {
            case 0:
            case 1:
                FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;
                featuredViewHolder.nameView.setText(((FeaturedChannel) this.items.get(i)).title);
                // String.valueOf turns a null bio into the text "null" instead of passing null to
                // setText.
                featuredViewHolder.bioView.setText(String.valueOf(((FeaturedChannel) this.items.get(i)).bio));

                // The default avatar shows while the image loads and again if loading fails.
                Glide.with(this.context).load(((FeaturedChannel) this.items.get(i)).avatarUrl).placeholder(R.drawable.youtube_default_avatar).error(R.drawable.youtube_default_avatar).a().into(featuredViewHolder.avatarView);
                featuredViewHolder.cardView.setOnClickListener(this.clickListener);
                // The tag must be the holder, because FeaturedClickListener casts it back to
                // FeaturedViewHolder to read the position. Rebinding a recycled holder resets both
                // the listener and the tag.
                featuredViewHolder.cardView.setTag(holder);
                return;
            default:
                return;
        }
    }
}
