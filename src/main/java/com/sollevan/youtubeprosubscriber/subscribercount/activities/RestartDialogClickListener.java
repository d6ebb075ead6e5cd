/*
 * Handles any button of the thank-you dialog from MainInventoryListener. It recreates the
 * MainActivity that listener holds, then shows a toast saying premium was restored.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.content.Intent;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clown.subscriber.youtubesub.getsub.R;

final class RestartDialogClickListener implements MaterialDialog.SingleButtonCallback {

	final MainInventoryListener listener;

	RestartDialogClickListener(final MainInventoryListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(final MaterialDialog dialog, final DialogAction which) {
		// The intent is taken before finish(), so the new instance starts with the same action and
		// extras.
		final Intent intent = listener.activity.getIntent();
		listener.activity.finish();
		listener.activity.startActivity(intent);
		Toast.makeText(listener.activity, R.string.msg_premium_restored, Toast.LENGTH_SHORT).show();
	}
}
