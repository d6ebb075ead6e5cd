package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.view.View;
import android.widget.Toast;

import com.clown.subscriber.youtubesub.getsub.R;
import com.sollevan.youtubeprosubscriber.subscribercount.ConnectivityChecker;
import com.sollevan.youtubeprosubscriber.subscribercount.tasks.CreateWidgetTask;

final class SearchClickListener implements View.OnClickListener {

    final SubscribersWidgetConfigureActivity activity1;

    SearchClickListener(SubscribersWidgetConfigureActivity a) {
        activity1 = a;
    }

    @Override
    public final void onClick(View v) {
        SubscribersWidgetConfigureActivity localActivity = activity1;
        String query = activity1.channelInput.getText().toString();
        if(query.isEmpty()) {
            Toast.makeText(localActivity, R.string.error_search_not_found,
                    Toast.LENGTH_LONG).show();
        } else if(ConnectivityChecker.isNetworkAvailable(activity1)) {
            new CreateWidgetTask(activity1.widgetId, query, localActivity,
                    activity1.hostActivity).execute();
        } else {
            Toast.makeText(activity1, R.string.error_connection_no_internet,
                    Toast.LENGTH_LONG).show();
        }

    }
}
