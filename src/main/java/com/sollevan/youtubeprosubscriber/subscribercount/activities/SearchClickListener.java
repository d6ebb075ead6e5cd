/*
 * Starts widget creation from the configuration screen. The typed channel text is checked first,
 * then network availability, and only then is a CreateWidgetTask run with the widget id, the query
 * and the host activity.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.view.View;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.CreateWidgetTask;

final class SearchClickListener implements View.OnClickListener {

    final SubscribersWidgetConfigureActivity activity;

    SearchClickListener(SubscribersWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String query = activity.channelInput.getText().toString();
        // Only a zero-length string is refused; whitespace-only input counts as a query and goes
        // on to the network check.
        if(query.isEmpty()) {
            Toast.makeText(activity, R.string.error_search_not_found,
                    Toast.LENGTH_LONG).show();
        } else if(ConnectivityChecker.isNetworkAvailable(activity)) {
            new CreateWidgetTask(activity.widgetId, query, activity,
                    activity.hostActivity).execute();
        } else {
            Toast.makeText(activity, R.string.error_connection_no_internet,
                    Toast.LENGTH_LONG).show();
        }

    }
}
