/*
 * Displays saved favorite channels with subscriber counts. When the device is online, each bind
 * starts a FavoritesUpdateTask with the row's holder, database and position; bindChannelStats then
 * shows either fresh counts, which it also writes back to the list entry and the favorites table,
 * or the cached label. Card taps, long presses and the add-alert button go to separate listeners,
 * which read the static favorites list and this adapter's context, activity, preferences and
 * analytics.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.util.AnalyticsTracker;
import com.sollevan.youtubeprosubscriber.subscribercount.database.SubscriberDatabase;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;
import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelInfo;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.FavoritesUpdateTask;

import java.util.List;

public final class FavoritesAdapter extends RecyclerView.Adapter
{
    /**
     * Static, so each new FavoritesAdapter replaces the list used by bindChannelStats and every
     * favorite listener.
     */
    static List<ChannelDetails> favorites;
    final AnalyticsTracker analytics;
    Activity activity;
    Context context;
    /**
     * Read by AddAlertClickListener to decide the alert limit.
     */
    SharedPreferences preferences;
    private View.OnClickListener clickListener;
    /**
     * Only the task from the latest bind is kept, so onDetachedFromRecyclerView can cancel only
     * that one.
     */
    private FavoritesUpdateTask updateTask;
    private View.OnLongClickListener longClickListener;

    public FavoritesAdapter( final Activity activity, final Context context, final List<ChannelDetails> favorites, final AnalyticsTracker analytics, final SharedPreferences sharedPreferences )
    {
        this.clickListener = new FavoriteClickListener( this );
        this.longClickListener = new FavoriteLongClickListener( this );

        this.activity = activity;
        this.context = context;
        FavoritesAdapter.favorites = favorites;
        this.analytics = analytics;
        this.preferences = sharedPreferences;
    }

    /**
     * With updated true, the fresh count and thumbnail are shown and copied into the list entry,
     * then the whole row is written to the favorites table. With updated false, the cached label
     * and the "cached" subscriber text are shown.
     */
    public static void bindChannelStats( final FavoriteViewHolder viewHolder, final SubscriberDatabase database, final int position, final ChannelInfo channelInfo, final Context context, final boolean updated )
    {
        if ( updated )
        {
            viewHolder.subsAmountView.setText( channelInfo.subscriberCount );
            // The string resource's "%1" marker becomes the channel name.
            viewHolder.subsTextView.setText( context.getString( R.string.favorites_subscribers ).replace( "%1", ( FavoritesAdapter.favorites.get( position ) ).name ) );
            ( FavoritesAdapter.favorites.get( position ) ).label = channelInfo.subscriberCount;
            ( FavoritesAdapter.favorites.get( position ) ).url = channelInfo.thumbnailUrl;

            if ( context != null && ( Activity ) context != null )
            {
                // Loads the fresh thumbnail, falling back to the default avatar while loading or
                // on error.
                Glide.with( context ).load( channelInfo.thumbnailUrl ).placeholder( R.drawable.youtube_default_avatar ).error( R.drawable.youtube_default_avatar ).into( viewHolder.avatarView );
            }

            Glide.get( context ).clearMemory();

            final ChannelDetails channelDetails = FavoritesAdapter.favorites.get( position );
            final SQLiteDatabase writableDatabase = database.getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put( "channelid", channelDetails.id );
            contentValues.put( "username", channelDetails.name );
            contentValues.put( "avatarurl", channelDetails.url );
            contentValues.put( "channelsubs", channelDetails.label );

            // The row is matched by the table's id column against the entry's count field, not by
            // channel id; for example, count 3 updates the row whose id is 3.
            writableDatabase.update( "favorites", contentValues, "id = ?", new String[]{ String.valueOf( channelDetails.count ) } );
            // The writable handle is closed right after the single update.
            writableDatabase.close();
        }
        else
        {
            // The cached label keeps the last stored count visible when no fresh data arrived.
            viewHolder.subsAmountView.setText( ( FavoritesAdapter.favorites.get( position ) ).label );
            viewHolder.subsTextView.setText( context.getString( R.string.favorites_subscribers_cached ).replace( "%1", ( FavoritesAdapter.favorites.get( position ) ).name ) );
        }
    }

    @Override
    public final int getItemCount()
    {
        return FavoritesAdapter.favorites.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType )
    {
        final View itemView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_favorite, parent, false );

        return new FavoriteViewHolder( itemView );
    }

    @Override
    public final void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, final int position )
    {
        final FavoriteViewHolder holder = ( FavoriteViewHolder ) viewHolder;
        final SubscriberDatabase database = new SubscriberDatabase( context );
        // The network branch reads the list by position, while the offline branch uses the
        // holder's adapter position.
        final int adapterPosition = holder.getAdapterPosition();

        // prepare subscriber amount
        if ( ConnectivityChecker.isNetworkAvailable( this.context ) )
        {
            // Each online bind starts a new background fetch for this row and replaces the stored
            // task reference.
            this.updateTask = new FavoritesUpdateTask( ( FavoritesAdapter.favorites.get( position ) ).id, ( FavoritesAdapter.favorites.get( position ) ).name, ( FavoritesAdapter.favorites.get( position ) ).url, holder, database, position, this.context );
            this.updateTask.execute();
        }
        else
        {
            // Offline rows show the stored label with the "cached" wording, without starting a
            // task.
            holder.subsAmountView.setText( ( FavoritesAdapter.favorites.get( adapterPosition ) ).label );
            holder.subsTextView.setText( context.getString( R.string.favorites_subscribers_cached ).replace( "%1", ( FavoritesAdapter.favorites.get( adapterPosition ) ).name ) );
        }

        // set click listener on favorite
        holder.cardView.setOnClickListener( this.clickListener );
        // One shared click listener and one shared long-click listener serve all rows, telling
        // rows apart by the tag set next.
        holder.cardView.setOnLongClickListener( this.longClickListener );
        holder.cardView.setTag( holder );

        // set click listener on add alert button
        final ChannelDetails channelDetails = FavoritesAdapter.favorites.get( position );
        // A new AddAlertClickListener is made per bind, carrying this row's channel and a fresh
        // database helper.
        holder.addAlertButton.setOnClickListener( new AddAlertClickListener( this, database, channelDetails ) );
    }

    @Override
    public final void onDetachedFromRecyclerView()
    {
        // Cancels, with interruption allowed, only the most recently started update task.
        if ( this.updateTask != null )
        {
            this.updateTask.cancel( true );
        }
    }
}
