package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.widget.Toast;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.x;
import com.clown.subscriber.youtubesub.getsub.R;

final class RestartDialogClickListener implements x {

	final MainInventoryListener listener;

	RestartDialogClickListener(final MainInventoryListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(final j dialog, final e which) {
		// The intent is read before finish so the same screen starts again, now after the new
		// permission level was stored.
		final Intent intent = listener.activity.getIntent();
		listener.activity.finish();
		listener.activity.startActivity(intent);
		Toast.makeText(listener.activity, R.string.msg_premium_restored, Toast.LENGTH_SHORT).show();
	}
}
