/*
 * Wraps an inflated ad row in the search list; it keeps no view references, and SearchAdapter
 * binds nothing to it.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SearchAdViewHolder extends RecyclerView.ViewHolder {

    public SearchAdViewHolder(View view) {

        super(view);
    }
}
