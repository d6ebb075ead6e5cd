/*
 * Displays stored subscriber alerts in a RecyclerView, showing each alert's goal and channel
 * avatar. Tapping a card opens ChangeAlertClickListener's edit dialog, and the remove button opens
 * RemoveAlertClickListener's confirmation. Those listeners reach the rows through the static
 * alerts list and the adapter's context, activity and analytics fields.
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
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class AlertsAdapter extends RecyclerView.Adapter
{
    /**
     * Static, so each new AlertsAdapter replaces the list that every alert listener reads and
     * edits.
     */
    static List<SubscriberAlert> alerts;
    final AnalyticsTracker analytics;
    Activity activity;
    Context context;
    private View.OnClickListener changeAlertListener;

    public AlertsAdapter( final Activity activity, final Context context, final List<SubscriberAlert> alerts, final AnalyticsTracker analytics )
    {
        // One change listener serves every row; it finds the tapped row through the holder stored
        // as the card's tag.
        changeAlertListener = new ChangeAlertClickListener( this );

        this.activity = activity;
        this.context = context;
        AlertsAdapter.alerts = alerts;
        this.analytics = analytics;
    }

    @Override
    public final int getItemCount()
    {
        return AlertsAdapter.alerts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType )
    {
        final View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_subscriberalert, parent, false );

        return new AlertViewHolder( itemView );
    }

    @Override
    public final void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, final int position )
    {
        final AlertViewHolder holder = ( AlertViewHolder ) viewHolder;
        final SubscriberDatabase database = new SubscriberDatabase( context );
        // Both the goal text and the remove listener use this adapter position, read at bind time.
        final int adapterPosition = holder.getAdapterPosition();

        holder.cardView.setOnClickListener( changeAlertListener );
        // The holder is stored as the tag so ChangeAlertClickListener can read the row's current
        // adapter position at click time.
        holder.cardView.setTag( holder );

        // The goal is grouped for the default locale, so 50000 shows as "50,000" under an English
        // locale.
        final NumberFormat numberFormat = NumberFormat.getNumberInstance( Locale.getDefault() );
        final String formatNumber = numberFormat.format( ( ( SubscriberAlert ) alerts.get( adapterPosition ) ).goal );
        holder.subsAmountView.setText( formatNumber );
        Glide.with( context ).load( ( ( SubscriberAlert ) alerts.get( adapterPosition ) ).avatarUrl ).placeholder( R.drawable.youtube_default_avatar ).error( R.drawable.youtube_default_avatar ).into( holder.avatarView );
        // Glide's memory cache is cleared after each avatar load is queued, so every bind empties
        // it.
        Glide.get( context ).clearMemory();

        // The position is captured now; it stays correct only until rows shift and are bound
        // again.
        holder.removeButton.setOnClickListener( new RemoveAlertClickListener( this, adapterPosition, database ) );
    }
}
